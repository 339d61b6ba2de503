/*
 * Holds one photo record of a type string, a position and two ids, built only from a JsonObject by
 * buildItem because every setter is private.
 */
package com.quanorix.medical.model;

import com.google.gson.JsonObject;

public final class Photo {

    private String mType;
    private int mGfId;
    private int mPosition;
    private int mGdId;

    public String getType() { return mType; }
    private void setType(final String type) { this.mType = type; }
    public int getGfId() {
        return mGfId;
    }
    private void setGfId(final int gfId) {
        this.mGfId = gfId;
    }
    public int getPosition() {
        return mPosition;
    }
    private void setPosition(final int position) {
        this.mPosition = position;
    }
    public int getGdId()
    {
        return mGdId;
    }
    private void setGdId(final int gdId)
    {
        this.mGdId = gdId;
    }

    /**
     * All four keys "gd_id", "gf_id", "gpos" and "type" must be present; "gpos" fills position,
     * and a missing key makes the getAs call throw NullPointerException.
     */
    public static Photo buildItem(final JsonObject jsonObject)
    {
        Photo item = new Photo();
        item.setGdId(jsonObject.get("gd_id").getAsInt());
        item.setGfId(jsonObject.get("gf_id").getAsInt());
        item.setPosition(jsonObject.get("gpos").getAsInt());
        item.setType(jsonObject.get("type").getAsString());

        return item;
    }
}
