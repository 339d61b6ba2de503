/*
 * Gives each activity built on it a Res wrapper around the framework resources. The wrapper is fed
 * with the mobile design map of the publisher stored for this app id, or with an empty map when no
 * publisher is stored.
 */
package com.quanorix.medical.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;

import com.quanorix.medical.activity.resources.Res;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.database2.entity.PublisherEntity;
import com.quanorix.medical.util.AppHelper;

import java.util.HashMap;

@SuppressLint("Registered")
public class BaseActivity extends Activity {
    private Res mResources;

    @Override
    public Resources getResources() {
        // The database lookup runs on every getResources call, and mResources is rebuilt each
        // time.
        PublisherEntity publisher = PublisherDatabase.getInstance(getApplicationContext()).getPublisherDao().get(AppHelper.GetAppId(this));

        mResources = new Res(super.getResources(), (publisher == null) ? new HashMap<>() : publisher.getMobileDesign());
        return mResources;
    }
}
