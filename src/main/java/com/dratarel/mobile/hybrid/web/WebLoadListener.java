/*
 * Callback for a finished load; errorCode is null when no error was recorded.
 */
package com.dratarel.mobile.hybrid.web;

public abstract class WebLoadListener {

    public abstract void onLoaded(String errorCode);

}
