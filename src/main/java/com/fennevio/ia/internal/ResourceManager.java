package com.fennevio.ia.internal;

import com.fennevio.ia.scim.query.QueryRequest;
import com.fennevio.ia.scim.query.QueryResponse;
import com.fennevio.ia.scim.resources.Resource;

/**
 * SCIM operations on one kind of resource of the server.
 */
public interface ResourceManager<T extends Resource> {
    QueryResponse<T> search(QueryRequest request) throws ScimClientException, ScimException, ServerInternalErrorException;

    Resource update(Resource resource) throws ScimClientException, ScimException, ServerInternalErrorException;

    Resource get(String id) throws ScimClientException, ScimException, ServerInternalErrorException;
}
