/*
 * Records in-app purchases in Realm, each for either a single issue or a subscription, with the
 * time it was made. createPurchase writes a row. hasPurchase and hasSubscription report whether a
 * matching row exists, getByIssueId returns the rows for one issue, and deleteAll clears them all.
 */
package com.quanorix.medical.model;

import com.quanorix.medical.database.tables.DataItemEntity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;

public class PurchasesR extends RealmObject {
    private int issueId;
    private String inAppName;
    private Date bTime;
    private Boolean isSubscription;

    public String getInAppName() {
        return inAppName;
    }

    public void setInAppName(String inAppName) {
        this.inAppName = inAppName;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public Boolean getIsSubscription() {
        return isSubscription;
    }

    public void setIsSubscription(Boolean isSubscription) {
        this.isSubscription = isSubscription;
    }

    public Date getbTime() {
        return bTime;
    }

    public void setbTime(Date bTime) {
        this.bTime = bTime;
    }

    /**
     * Results are live, so the default Realm stays open while the caller reads them.
     */
    public static RealmResults<PurchasesR> getByIssueId(int issueId) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(PurchasesR.class)
                .equalTo("issueId", issueId)
                .findAll();
    }

    public static void deleteAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(PurchasesR.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * isSubscription must not be null, since it is unboxed by the negation. A subscription row
     * keeps issueId at its default 0 and never reads dataItemEntity, so only issue purchases need
     * that argument.
     */
    public static void createPurchase(String inAppName, Boolean isSubscription, DataItemEntity dataItemEntity) {
        PurchasesR purchasesR = new PurchasesR();

        if (!isSubscription) {
            purchasesR.setIssueId(dataItemEntity.getId());
        }

        purchasesR.setInAppName(inAppName);
        purchasesR.setbTime(new Date());
        purchasesR.setIsSubscription(isSubscription);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The class has no primary key, so each call adds a new row, even for a repeated purchase
        // of the same item.
        realm.copyToRealm(purchasesR);
        realm.commitTransaction();
        realm.close();
    }

    public static boolean hasPurchase(int issueId) {
        Realm realm = Realm.getDefaultInstance();
        // The result is reduced to a boolean before close, since Realm objects can't be read after
        // their instance closes. Subscription rows carry issueId 0, so hasPurchase(0) also finds
        // them.
        boolean record = realm.where(PurchasesR.class)
                .equalTo("issueId", issueId)
                .findFirst() != null;
        realm.close();
        return record;
    }

    public static boolean hasSubscription() {
        Realm realm = Realm.getDefaultInstance();
        boolean record = realm.where(PurchasesR.class)
                .equalTo("isSubscription", true)
                .findFirst() != null;
        realm.close();
        return record;
    }
}
