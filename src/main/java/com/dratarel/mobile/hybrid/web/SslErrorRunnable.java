/*
 * Reports an exception to the activity's error handler, re-wrapped as an SSLHandshakeException
 * that carries only the original message, not its type or stack trace.
 */
package com.dratarel.mobile.hybrid.web;

import javax.net.ssl.SSLHandshakeException;

class SslErrorRunnable implements Runnable {

    final Exception exception;
    final HalWebViewClient client;

    SslErrorRunnable(HalWebViewClient client, Exception exception) {
        this.client = client;
        this.exception = exception;
    }

    @Override
    public void run() {
        client.activity.getErrorHandler().handleException(new SSLHandshakeException(exception.getMessage()));
    }

}
