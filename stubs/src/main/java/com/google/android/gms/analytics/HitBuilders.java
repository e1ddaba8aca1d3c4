/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics, not served):
 * builds the screen-view hit that HostActivity and SplashActivity send to their Tracker.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "appview");
            return hit;
        }
    }
}
