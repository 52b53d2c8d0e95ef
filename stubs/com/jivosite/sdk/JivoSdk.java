/*
 * Stand-in for the Jivo chat SDK (com.jivosite.sdk), whose old WebView API no package registry
 * serves. Instead of the support chat it shows a short local page saying the chat is not
 * available in this build.
 */
package com.jivosite.sdk;

import android.webkit.WebView;

public class JivoSdk {
    public JivoDelegate delegate;

    private final WebView webView;
    private final String language;

    public JivoSdk(WebView webView, String language) {
        this.webView = webView;
        this.language = language;
    }

    /**
     * Loads the local notice page into the WebView; nothing goes to the network.
     */
    public void prepare() {
        String html = "<!DOCTYPE html><html lang=\"" + language + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                + "<body style=\"font-family:sans-serif;text-align:center;padding:24px\">"
                + "<h3>Чат поддержки</h3>"
                + "<p>Чат поддержки недоступен в этой сборке приложения.</p>"
                + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
