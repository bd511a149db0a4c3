package com.dratarel.mobile.model.hid;

/** The bank's answer for moving a token to a new device: the user id and the invite code to provision it with. */
public class HIDTokenMigrationResponseData {
    private String userId;
    private String inviteCode;

    public String getUserId() {
        return userId;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
