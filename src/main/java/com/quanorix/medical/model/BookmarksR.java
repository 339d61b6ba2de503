/*
 * Stores page bookmarks in Realm, each row holding an issue id, page number, app id and file name.
 * Each static helper opens the default Realm instance, and the write helpers wrap their change in
 * a transaction and then close the instance. No primary key is declared, so nothing stops two rows
 * for the same issue and page; hasBookmark only reports whether at least one exists.
 */
package com.quanorix.medical.model;

import com.quanorix.medical.database.tables.DataItemEntity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class BookmarksR extends RealmObject {

    private String filename;
    private int pageNum;
    private int issueId;
    private int appId;

    public String getFileName() {
        return filename;
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * The instance opened here stays open, and the live results depend on it. getBookmarksForApp
     * below works the same way.
     */
    public static RealmResults<BookmarksR> getBookmarksByIssueId(int issueId) {
        return Realm.getDefaultInstance().where(BookmarksR.class).equalTo("issueId", issueId).findAll();
    }

    public static RealmResults<BookmarksR> getBookmarksForApp(int appId){
        return Realm.getDefaultInstance().where(BookmarksR.class).equalTo("appId", appId).findAll();
    }

    /**
     * findFirst removes only one matching row; if createBookmark ran twice for a page, a second
     * row remains.
     */
    public static void deleteBookmark(int issueId, int pageNum) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookmarksR bookmarksR = realm.where(BookmarksR.class).equalTo("issueId", issueId).equalTo("pageNum", pageNum).findFirst();
        if(bookmarksR != null) {
            bookmarksR.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes every bookmark of the issue, on any page.
     */
    public static void deleteBookmark(int issueId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<BookmarksR> results = realm.where(BookmarksR.class).equalTo("issueId", issueId).findAll();
        if(results!=null) {
            if( !  results.isEmpty() ) {
                results.deleteAllFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Empties the whole bookmark table for all apps and issues.
     */
    public static void deleteAll(){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(BookmarksR.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * The issue id, app id and name come from the entity; copyToRealm inserts a row without
     * checking for an existing bookmark.
     */
    public static void createBookmark(int pageNum, DataItemEntity dataItem) {
        BookmarksR bookmarksR = new BookmarksR();
        bookmarksR.setPageNum(pageNum);
        bookmarksR.setIssueId(dataItem.getId());
        bookmarksR.setAppId(dataItem.getAppId());
        bookmarksR.setFileName(dataItem.getName());

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(bookmarksR);
        realm.commitTransaction();
        realm.close();

    }

    /**
     * Only the null check is used after close, so no field of the managed object is read once the
     * instance is closed.
     */
    public static boolean hasBookmark(int issueId,int pageNumber){
        Realm realm = Realm.getDefaultInstance();
        BookmarksR bookmarksR = realm.where(BookmarksR.class).equalTo("issueId", issueId).equalTo("pageNum", pageNumber).findFirst();
        realm.close();
        return bookmarksR != null;
    }
}
