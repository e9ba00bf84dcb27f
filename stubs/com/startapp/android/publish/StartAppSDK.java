/* Stand-in for the StartApp ad SDK (an ad service, not served here): does nothing. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String applicationId, boolean debug) {
    }
}
