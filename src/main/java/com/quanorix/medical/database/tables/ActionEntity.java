/*
 * ORMLite mapping of the action table, linked to its DataItemEntity through a foreign column. It
 * gives read-only access to the page id, the downloaded flag and the full link.
 */
package com.quanorix.medical.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of action: one downloadable attachment of a data item's page.
 */
@DatabaseTable(tableName = "action")
public final class ActionEntity implements Serializable {

    /**
     * Assigned by the database on insert; it stays 0 until the row is stored.
     */
    @DatabaseField(generatedId = true)
    private int mId;
    @DatabaseField(foreign = true)
    private DataItemEntity mDataItemEntity;
    @DatabaseField(columnName = "page_id")
    private int mPageId;
    @DatabaseField(columnName = "downloaded")
    private boolean mDownloaded;
    @DatabaseField(columnName = "full_link")
    private String mFullLink;

    public int getPageId() {
        return mPageId;
    }

    public boolean getDownloaded() {
        return mDownloaded;
    }

    public String getFullLink() {
        return mFullLink;
    }
}
