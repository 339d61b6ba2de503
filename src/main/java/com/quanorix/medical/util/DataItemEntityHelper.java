/*
 * An item needs buying unless it is free or bought by code; preview uses the same test.
 */
package com.quanorix.medical.util;

import com.quanorix.medical.database.tables.DataItemEntity;

public class DataItemEntityHelper {
    private static final String TAG = DataItemEntityHelper.class.getName();

    public static boolean IsPurchaseNeeded(DataItemEntity item) {
        Boolean isByUser = item.getIsBoughtByCode();
        Boolean isBoughtByInApp = item.getIsBoughtByInApp();
        Integer appId = item.getAppId();
        Boolean isFree = item.isFree();

        if (item.isFree()) {
            // Unboxing a null getIsBoughtByCode result throws NullPointerException.
            return false;
        } else return !isByUser;

    }

    public static boolean IsPreview(DataItemEntity item) {
        return IsPurchaseNeeded(item);
    }
}
