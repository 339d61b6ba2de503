package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the publisher login: the id of the publisher whose kiosk opens.
 */
public class PublisherLoginApi {
    @SerializedName("publisher_id")
    @Expose
    private String publisherId;

    public String getPublisherId() {
        return publisherId;
    }
}
