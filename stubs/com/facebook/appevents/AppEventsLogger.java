// Stand-in for the Facebook SDK's app events logger (Facebook's analytics service can't be reached
// here). Each event is logged under the tag "AppEventsLogger" with its parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    /**
     * Ignores the context, which the SDK uses to find the app id.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", eventName + " " + parameters);
    }
}
