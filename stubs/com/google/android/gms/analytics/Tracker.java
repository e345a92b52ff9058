/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics), which no registry here serves
 * with its classes. It keeps the screen name and logs each hit; nothing leaves the machine.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", screenName + " " + hit);
    }
}
