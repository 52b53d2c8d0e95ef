/*
 * Stand-in for the listener interface of the Jivo chat SDK (com.jivosite.sdk), whose old WebView
 * API no package registry serves. JivoSdk here never sends events.
 */
package com.jivosite.sdk;

public interface JivoDelegate {
    void onEvent(String name, String data);
}
