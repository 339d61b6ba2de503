package com.quanorix.medical.api.model;

/**
 * Reply of the publisher's log endpoint.
 */
public class PublisherLogApi {
}
