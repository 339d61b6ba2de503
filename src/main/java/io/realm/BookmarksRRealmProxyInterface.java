/*
 * Declares Realm getter and setter pairs for a bookmark record: its page number, issue id, app id
 * and file name.
 */
package io.realm;

public interface BookmarksRRealmProxyInterface {
    public int realmGet$pageNum();
    public void realmSet$pageNum(int value);
    public int realmGet$issueId();
    public void realmSet$issueId(int value);
    public int realmGet$appId();
    public void realmSet$appId(int value);
    public String realmGet$filename();
    public void realmSet$filename(String value);
}
