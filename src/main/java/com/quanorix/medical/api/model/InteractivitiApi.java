/*
 * Gson model of one interactive area on a page: the area's position and size, its icon's position,
 * whether each is visible, the area type, the icon colours and a payload that depends on the type.
 * All of these are read through getters.
 */
package com.quanorix.medical.api.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One interactive area of a page. data holds {"value": ...} or, for a gallery, an array of photo
 * paths.
 */
public class InteractivitiApi {
    @SerializedName("area_number")
    @Expose
    private int areaNumber;
    /**
     * Positions and sizes are floats, kept exactly as the JSON gives them; no unit conversion
     * happens here.
     */
    @SerializedName("position_x")
    @Expose
    private float positionX;
    @SerializedName("position_y")
    @Expose
    private float positionY;
    @SerializedName("icon_x")
    @Expose
    private float iconX;
    @SerializedName("icon_y")
    @Expose
    private float iconY;
    @SerializedName("width")
    @Expose
    private float width;
    @SerializedName("height")
    @Expose
    private float height;
    /**
     * A key absent from the JSON leaves these flags at false, and the numbers above at 0, so a
     * missing flag reads as not visible.
     */
    @SerializedName("icon_is_visible")
    @Expose
    private boolean iconIsVisible;
    @SerializedName("area_is_visible")
    @Expose
    private boolean areaIsVisible;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Colours stay strings here, but InteractiveButton's setters take int colours, so they must be
     * parsed before use.
     */
    @SerializedName("icon_background_color")
    @Expose
    private String iconBackgroundColor;
    @SerializedName("icon_color")
    @Expose
    private String iconColor;
    /**
     * Raw JsonElement so that one field can hold either shape. Check isJsonObject or isJsonArray
     * before converting, because the wrong conversion throws.
     */
    @SerializedName("data")
    @Expose
    private JsonElement data;

    public int getAreaNumber() {
        return areaNumber;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getIconX() {
        return iconX;
    }

    public float getIconY() {
        return iconY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isIconVisible() {
        return iconIsVisible;
    }

    public boolean isAreaVisible() {
        return areaIsVisible;
    }

    public String getType() {
        return type;
    }

    public String getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public JsonElement getData() {
        return data;
    }
}
