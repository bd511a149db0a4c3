package com.fennevio.ia.scim.ftress.notify;

import com.fennevio.ia.internal.EventListMessage;
import com.fennevio.ia.internal.EventRequest;
import com.fennevio.ia.internal.ScimClientException;
import com.fennevio.ia.internal.ScimEvent;
import com.fennevio.ia.internal.ScimException;
import com.fennevio.ia.scim.query.QueryRequest;

/**
 * Not a ResourceManager: create returns nothing. A missing event is a ScimException, a failed
 * call a ScimClientException, as for the other SCIM managers.
 */
public interface EventManager {

    public void create(EventRequest request)
        throws ScimException, ScimClientException;

    public void delete(String id)
        throws ScimException, ScimClientException;

    public ScimEvent get(String id)
        throws ScimException, ScimClientException;

    /**
     * Filtering and paging come from the QueryRequest; results return as one EventList.
     */
    public EventListMessage search(QueryRequest query)
        throws ScimException, ScimClientException;

    public ScimEvent update(ScimEvent event)
        throws ScimException, ScimClientException;
}
