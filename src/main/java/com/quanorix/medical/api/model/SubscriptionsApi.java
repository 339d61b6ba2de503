package com.quanorix.medical.api.model;

/**
 * The publisher's subscriptions_mobile object.
 */
public class SubscriptionsApi {
}
