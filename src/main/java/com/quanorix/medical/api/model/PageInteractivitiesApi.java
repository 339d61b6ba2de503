/*
 * Gson model pairing a page number with that page's list of interactive areas.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The interactive areas of one page of an issue.
 */
public class PageInteractivitiesApi {
    @SerializedName("page")
    @Expose
    private int page;
    /**
     * Null, not empty, when the JSON has no areas key.
     */
    @SerializedName("areas")
    @Expose
    private List<InteractivitiApi> areas;

    public int getPage() {
        return page;
    }

    public List<InteractivitiApi> getAreas() {
        return areas;
    }
}
