/*
 * Process-wide application object. onCreate publishes it through the static instance, sets
 * StorageConfig.rootPath and initialises the shared ImageLoader; after that, activities reach its
 * lists and session map through getInstance. getInstance and getContext return null until onCreate
 * has run, and DeliveryApi copes with that by sending null header values.
 */
package com.fenratix.delivery.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenratix.delivery.util.StorageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeliveryApplication extends Application {
    private static DeliveryApplication instance;

    /** The open activities (BaseActivity adds and removes itself). */
    public final List<Activity> activityList = new ArrayList<Activity>();
    /** Data kept for the logged-in session; cleared at login. */
    public final HashMap<String, Object> sessionData = new HashMap<String, Object>();
    public final List<Object> cachedList = new ArrayList<Object>();
    public final List<String> phoneNumbers = new ArrayList<String>();
    private Activity currentActivity;

    public static DeliveryApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        // Falls back to internal storage when no external files directory is available, so
        // rootPath is set either way.
        StorageConfig.rootPath = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Finishes every open activity. */
    public void exit() {
        // Iterates over a copy, so activities removing themselves from activityList while
        // finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        // Empties the list even for activities that have not removed themselves yet.
        activityList.clear();
    }
}
