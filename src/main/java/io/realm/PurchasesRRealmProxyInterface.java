/*
 * Declares Realm getter and setter pairs for a purchase record: an in-app name, a Date, an issue
 * id and a subscription flag.
 */
package io.realm;

import java.util.Date;

public interface PurchasesRRealmProxyInterface {
    public String realmGet$inAppName();
    public void realmSet$inAppName(String value);
    public Date realmGet$bTime();
    public void realmSet$bTime(Date value);
    public int realmGet$issueId();
    public void realmSet$issueId(int value);
    /**
     * This is a boxed Boolean, so the flag may be null.
     */
    public Boolean realmGet$isSubscription();
    public void realmSet$isSubscription(Boolean value);
}
