package com.dratarel.mobile.model;

/**
 * A message the server asks the app to show natively; type is "error", "warn" or another value
 * for a success notice.
 */
public class NativeMessage {
    private String type;
    private String title;
    private String body;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
