/*
 * Declares a getter and setter pair for each stored field of an action record, using Realm's
 * realmGet$ and realmSet$ naming so a proxy class can read and write the managed object. The
 * fields cover an identifier string, type, key and value, visibility flags, icon and area
 * geometry, page and area numbers, an issue id and two colour strings.
 */
package io.realm;

public interface ActionRRealmProxyInterface {
    public String realmGet$transactionGuid();
    public void realmSet$transactionGuid(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    /**
     * These two flags use Boolean wrappers, so they can hold null as well as true or false, unlike
     * the primitive float and int fields below.
     */
    public Boolean realmGet$iconIsVisible();
    public void realmSet$iconIsVisible(Boolean value);
    public Boolean realmGet$areaIsVisible();
    public void realmSet$areaIsVisible(Boolean value);
    /**
     * The icon's coordinates are stored separately from the area's position and size that follow.
     */
    public float realmGet$iconX();
    public void realmSet$iconX(float value);
    public float realmGet$iconY();
    public void realmSet$iconY(float value);
    public float realmGet$positionX();
    public void realmSet$positionX(float value);
    public float realmGet$positionY();
    public void realmSet$positionY(float value);
    public float realmGet$width();
    public void realmSet$width(float value);
    public float realmGet$height();
    public void realmSet$height(float value);
    public int realmGet$pageNum();
    public void realmSet$pageNum(int value);
    public int realmGet$areaNumber();
    public void realmSet$areaNumber(int value);
    public int realmGet$issueId();
    public void realmSet$issueId(int value);
    public String realmGet$iconColor();
    public void realmSet$iconColor(String value);
    public String realmGet$iconBackgroundColor();
    public void realmSet$iconBackgroundColor(String value);
}
