/*
 * Fragment-based counterpart of BaseActivity. Each getResources call looks up the publisher stored
 * for this app id and keeps it in mPublisherEntity. It then returns a Res wrapping the framework
 * resources with that publisher's mobile design map, or an empty map if none exists.
 */
package com.quanorix.medical.activity;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quanorix.medical.activity.resources.Res;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.database2.entity.PublisherEntity;
import com.quanorix.medical.util.AppHelper;

import java.util.HashMap;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Returns the publisher from the latest getResources call: null before any call, or when none
     * is stored.
     */
    public PublisherEntity getPublisherEntity() {
        return mPublisherEntity;
    }

    public PublisherEntity mPublisherEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        mPublisherEntity = PublisherDatabase.getInstance(this).getPublisherDao().get(AppHelper.GetAppId(this));
        return new Res(super.getResources(), (mPublisherEntity == null) ? new HashMap<>() : mPublisherEntity.getMobileDesign());
    }
}
