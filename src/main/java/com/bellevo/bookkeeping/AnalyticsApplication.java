/*
 * Application subclass for the whole process: onCreate registers the icon sets before any screen
 * inflates, and getDefaultTracker builds one Tracker lazily that later calls reuse.
 */
package com.bellevo.bookkeeping;

import android.app.Application;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // fa_ のアイコンを使えるようにする
        TypefaceProvider.registerDefaultIconSets();
    }

    /** 最初の呼び出しで作ったTrackerを返します */
    synchronized public Tracker getDefaultTracker() {
        // synchronized keeps two first calls from each building a tracker.
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
