/*
 * Stand-in for the Splunk Mint crash-reporting SDK (com.splunk.mint), which no package registry
 * serves. It keeps the one call the app makes and reports nothing anywhere.
 */
package com.splunk.mint;

import android.app.Application;

public final class Mint {
    private Mint() {
    }

    /**
     * Does nothing: no session is started and no crash is sent.
     */
    public static void initAndStartSession(Application application, String apiKey) {
    }
}
