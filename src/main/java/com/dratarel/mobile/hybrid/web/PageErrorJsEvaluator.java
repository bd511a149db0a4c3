/*
 * Checks a loaded page for an element with class views, and calls WebAPI.pageError when there is
 * none.
 */
package com.dratarel.mobile.hybrid.web;

public class PageErrorJsEvaluator extends JsEvaluator {

    public final static String PAGE_ERROR_SCRIPT = "if (document.getElementsByClassName('views')[0] === undefined) {WebAPI.pageError()}";

    public PageErrorJsEvaluator(HalWebView webView) {
        super(webView);
    }

    @Override
    public void onResult(String result) {
    }

    public void runPageCheck() {
        String url = "javascript:" + PAGE_ERROR_SCRIPT;
        // Loaded without the try/catch wrapper; the null listener keeps whatever listener the view
        // already holds.
        webView.loadUrlWithListener(url, null);
    }
}
