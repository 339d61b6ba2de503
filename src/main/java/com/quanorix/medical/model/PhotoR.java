/*
 * Stores photo paths in Realm, each tied to an issue id, an action id and a position. parsePhotos
 * turns a JSON array of path strings into rows, and the lookup methods read them back by issue, or
 * by issue and action. removeAllPhotosFromAction deletes the rows of one action. Each write opens
 * the default Realm, runs one transaction and closes it.
 */
package com.quanorix.medical.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

public class PhotoR extends RealmObject {
    /**
     * The path is the primary key, so one path maps to one row, and storing the same path again
     * overwrites its issue, action and position.
     */
    @PrimaryKey
    private String path;
    private int position;
    private int issueId;
    private int actionId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * The Realm instance is left open because the returned results are live and can only be read
     * while it is open.
     */
    public static RealmResults<PhotoR> getPhotosFromDBByIssueId(int issueId) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(PhotoR.class)
                .equalTo("issueId", issueId)
                .findAll();
    }

    /**
     * Sorted ascending by position, which is the photo's index in the parsed JSON array.
     */
    public static RealmResults<PhotoR> getPhotosFromDBByIssueIdActionId(int issueId, int actionId) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(PhotoR.class)
                .equalTo("issueId", issueId)
                .equalTo("actionId", actionId)
                .findAllSorted("position");
    }

    public static void removeAllPhotosFromAction(int issueId, int actionId) {
        RealmResults<PhotoR> photos = PhotoR.getPhotosFromDBByIssueIdActionId(issueId, actionId);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        photos.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public static boolean parsePhotos(JsonArray jsonArray, int issueId, int actionId) {
        int position = 0;
        boolean stored = false;
        for (JsonElement jsonElement : jsonArray) {
            if (!jsonElement.isJsonPrimitive())
                continue;

            if (!jsonElement.getAsString().equals("")) {
                PhotoR photoR = new PhotoR();
                photoR.setPath(jsonElement.getAsString());
                // Position counts every primitive element, empty strings included, but not
                // non-primitive ones: for ["a", "", "b"] the rows get positions 0 and 2.
                photoR.setPosition(position);
                photoR.setIssueId(issueId);
                photoR.setActionId(actionId);

                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(photoR);
                realm.commitTransaction();
                realm.close();

                stored = true;
            }
            position++;
        }
        // True once at least one non-empty path was stored; false for an empty array or one
        // holding only empty or non-primitive entries.
        return stored;
    }
}
