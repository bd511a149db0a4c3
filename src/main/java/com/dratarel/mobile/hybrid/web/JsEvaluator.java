/*
 * Base for running JavaScript in a HalWebView through a javascript: URL, with exception reporting.
 */
package com.dratarel.mobile.hybrid.web;

abstract public class JsEvaluator {
    protected HalWebView webView;

    public JsEvaluator(HalWebView webView) {
        this.webView = webView;
    }

    public abstract void onResult(String result);

    public void evaluate(String script, WebLoadListener listener) {
        // Quotes become backticks so the script fits in a double-quoted literal: a("x") is passed
        // as "a(`x`)".
        String errorHandler = "WebAPI.javascriptException(\"" + script.replace("\"", "`").replace("'", "`") + "\", err)";
        String scriptWithExceptionHandler = "try{" + script + "} catch(err) {" + errorHandler  + "}";
        webView.loadUrlWithListener("javascript:" + scriptWithExceptionHandler, listener);
    }

}
