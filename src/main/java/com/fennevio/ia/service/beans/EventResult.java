/*
 * Holds one Code value, Continue, Cancel or Abort, set at construction and replaceable through
 * setCode.
 */
package com.fennevio.ia.service.beans;

public class EventResult
{
    public enum Code
    {
        Continue,
        Cancel,
        Abort
    }
    
    private Code code;
    
    public EventResult(Code code)
    {
        this.code = code;
    }

    public Code getCode()
    {
        return code;
    }

    public void setCode(Code code)
    {
        this.code = code;
    }
}
