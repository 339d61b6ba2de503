/*
 * Declares Realm getter and setter pairs for a photo record: its position, issue id, file path and
 * the id of an action.
 */
package io.realm;

public interface PhotoRRealmProxyInterface {
    public int realmGet$position();
    public void realmSet$position(int value);
    public int realmGet$issueId();
    public void realmSet$issueId(int value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public int realmGet$actionId();
    public void realmSet$actionId(int value);
}
