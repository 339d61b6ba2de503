package com.quanorix.medical.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of page: one page of a data item.
 */
@DatabaseTable(tableName = "page")
public final class PageEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int mId;
    @DatabaseField(foreign = true)
    private DataItemEntity mDataItemEntity;
}
