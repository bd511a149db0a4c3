/*
 * Contract for creating, fetching by id and querying SCIM resources of one type T; create and get
 * also declare DERGenerator, which ScimClient throws on HTTP 404.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.scim.query.QueryRequest;
import com.fennevio.ia.scim.query.QueryResponse;
import com.fennevio.ia.scim.resources.Resource;

public interface ResourceRepository<T extends Resource> {
    T create(T resource) throws ScimException, DERGenerator, ScimException, ScimClientException;

    T get(String id) throws ScimException, DERGenerator, ScimException, ScimClientException;

    QueryResponse<T> query(QueryRequest request) throws ScimException, ScimException, ScimClientException;
}
