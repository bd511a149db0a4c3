/*
 * EventResult that can also carry a password as a char array, which stays null until setPassword
 * runs.
 */
package com.fennevio.ia.service.beans;

public class PasswordPromptResult extends EventResult
{
    private char[] password;

    public PasswordPromptResult(Code code)
    {
        super(code);
    }

    public char[] getPassword()
    {
        return password;
    }

    public void setPassword(char[] password)
    {
        this.password = password;
    }
}
