/*
 * Holds the username and password of a Password extension; SCHEMA is the URN that
 * Authenticator.setPassword adds when one is attached.
 */
package com.fennevio.ia.scim.ftress.auth;

public class PasswordExtension {

    public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:Password";

    private String password;

    private String username;

    public String getPassword() {

        return this.password;
    }

    public String getUsername() {

        return this.username;
    }

    public void setPassword(String password) {

        this.password = password;
    }

    public void setUsername(String username) {

        this.username = username;
    }
}
