package com.fennevio.ia.scim.ftress.notify;

import com.fennevio.ia.internal.CommunicationException;
import com.fennevio.ia.internal.Event;
import com.fennevio.ia.internal.EventList;
import com.fennevio.ia.internal.EventRequest;
import com.fennevio.ia.internal.NotFoundException;
import com.fennevio.ia.internal.ScimException;
import com.fennevio.ia.scim.query.QueryRequest;

/**
 * Not a ResourceManager: create returns nothing, and only the operations that take an id or an
 * existing event declare NotFoundException.
 */
public interface EventManager {

    public void create(EventRequest request)
        throws ScimException, ScimException, CommunicationException;

    public void delete(String id)
        throws ScimException, NotFoundException, ScimException, CommunicationException;

    public Event get(String id)
        throws ScimException, NotFoundException, ScimException, CommunicationException;

    /**
     * Filtering and paging come from the QueryRequest; results return as one EventList.
     */
    public EventList search(QueryRequest query)
        throws ScimException, ScimException, CommunicationException;

    public Event update(Event event)
        throws ScimException, NotFoundException, ScimException, CommunicationException;
}
