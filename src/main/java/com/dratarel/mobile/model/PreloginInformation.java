package com.dratarel.mobile.model;

import java.util.List;

/**
 * The server's answer to the prelogin information request: whether this app version is
 * supported, the upgrade message and store link for an unsupported one, and notices to show
 * before login.
 */
public class PreloginInformation {
    private boolean isVersionSupported;
    private String messageTitle;
    private String messageBody;
    private String appStoreUrl;
    private List<NativeMessage> noticeMessages;

    public boolean getIsVersionSupported() {
        return isVersionSupported;
    }

    public void setIsVersionSupported(boolean isVersionSupported) {
        this.isVersionSupported = isVersionSupported;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public List<NativeMessage> getNoticeMessages() {
        return noticeMessages;
    }
}
