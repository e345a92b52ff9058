/*
 * Stand-in for Google Analytics' HitBuilders (play-services-analytics): builds the fields of a
 * screen-view hit for the stand-in Tracker.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("hitType", "appview");
            return hit;
        }
    }
}
