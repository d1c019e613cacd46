// Stand-in for the IronSource SDK's integration check (an ad service that can't be reached here).
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        // This stub only logs, unlike IronSource, which checks the integration.
        Log.i("IntegrationHelper", "validateIntegration " + activity.getPackageName());
    }
}
