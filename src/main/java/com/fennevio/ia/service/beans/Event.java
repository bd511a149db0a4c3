/*
 * Event carries a string id and a parameter array that both constructors set to a non-null array.
 */
package com.fennevio.ia.service.beans;

/** Base class that represents an event. */
public class Event
{
    private String id;
    private Parameter[] parameters;
    
    public Event(String id)
    {
        this.id = id;
        this.parameters = new Parameter[0];
    }
    
    /**
     * A null array is replaced by an empty one, so right after construction getParameters can be
     * iterated without a null test.
     */
    public Event(String id, Parameter[] parameters)
    {
        this.id = id;
        if (parameters != null)
            this.parameters = parameters;
        else
            this.parameters = new Parameter[0];
    }

    public String getId()
    {
        return this.id;
    }

    public Parameter[] getParameters()
    {
        return this.parameters;
    }

    public void setParameters(final Parameter[] parameters)
    {
        this.parameters = parameters;
    }
}
