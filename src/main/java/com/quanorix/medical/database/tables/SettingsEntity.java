/*
 * Maps the settings_entity table through OrmLite: one row per item id with five byte columns and a
 * foreign reference to a DataItemEntity. Because of foreignAutoRefresh, the referenced item is
 * loaded whenever a settings row is read, down to three levels. The getters and setters only store
 * and return the values, without giving them any meaning.
 */
package com.quanorix.medical.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "settings_entity")
public final class SettingsEntity implements Serializable {

    /**
     * Same column name as DataItemEntity's id column, and public so queries can use it.
     */
    public static final String FIELD_ID = "item_id";

    private static final String FIELD_SPISPAGE = "spistresci_page";
    private static final String FIELD_AUDIO = "audio";
    private static final String FIELD_VIDEO = "video";
    private static final String FIELD_GALLERY = "gallery";
    private static final String FIELD_LINK = "link";

    /**
     * The row stores only the item's id. The refresh level caps how deep nested foreign loads go,
     * including the item's own eager collections.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private DataItemEntity mDataItemEntity;

    /**
     * Primary key set through setId. It is separate from the foreign reference, so setId and
     * setDataItemEntity must each be called.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private int mItemId;
    /**
     * Each flag is one signed byte (-128 to 127), stored and returned unchanged.
     */
    @DatabaseField(columnName = FIELD_SPISPAGE)
    private byte mSpisPage;
    @DatabaseField(columnName = FIELD_AUDIO)
    private byte mAudio;
    @DatabaseField(columnName = FIELD_VIDEO)
    private byte mVideo;
    @DatabaseField(columnName = FIELD_GALLERY)
    private byte mGallery;
    @DatabaseField(columnName = FIELD_LINK)
    private byte mLink;

    public void setDataItemEntity(DataItemEntity dataItemEntity) {
        mDataItemEntity = dataItemEntity;
    }

    public void setId(int id) {
        mItemId = id;
    }

    public int getId() {
        return mItemId;
    }

    public byte getAudio() {
        return mAudio;
    }

    public void setAudio(byte audio) {
        this.mAudio = audio;
    }

    public byte getVideo() {
        return mVideo;
    }

    public void setVideo(byte video) {
        this.mVideo = video;
    }

    public byte getGallery() {
        return mGallery;
    }

    public void setGallery(byte gallery) {
        this.mGallery = gallery;
    }

    public byte getLink() {
        return mLink;
    }

    public void setLink(byte link) {
        this.mLink = link;
    }

    public byte getSpisPage() {
        return mSpisPage;
    }

    public void setSpisPage(byte spisPage) {
        this.mSpisPage = spisPage;
    }
}
