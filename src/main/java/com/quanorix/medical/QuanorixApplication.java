package com.quanorix.medical;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.job.AppJobCreator;
import com.quanorix.medical.manager.DBManager;

import io.realm.Realm;

/**
 * Sets up what the screens and jobs expect before the first activity starts: the ORMLite
 * database, the API services, Realm and the job manager with the app's jobs.
 */
public class QuanorixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBManager.init(this);
        ApiServiceManager.initService();
        Realm.init(this);
        JobManager.create(this).addJobCreator(new AppJobCreator());
    }
}
