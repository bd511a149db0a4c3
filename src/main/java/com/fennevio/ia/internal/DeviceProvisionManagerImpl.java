/*
 * Implements device-provision operations over the SCIM client against /v2/Device/Provision: get
 * reads one provision by id, update writes one back, and search posts a query. Every response body
 * is parsed with the client's ObjectMapper.
 */
package com.fennevio.ia.internal;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fennevio.ia.scim.ftress.device.DeviceProvision;
import com.fennevio.ia.scim.ftress.device.DeviceProvisionManager;
import com.fennevio.ia.scim.query.QueryRequest;
import com.fennevio.ia.scim.query.QueryResponse;
import com.fennevio.ia.scim.resources.Resource;

/**
 * Wraps a ScimClient and maps device provision resources to the /v2/Device/Provision
 * endpoints. Every JSON parse failure is rethrown unchecked.
 */
public final class DeviceProvisionManagerImpl implements DeviceProvisionManager {
   private ScimClient client;

   public DeviceProvisionManagerImpl(ScimClient connection) {
      this.client = connection;
   }

   /**
    * Sends the provision with PUT to its id path and returns the server's version parsed from the
    * response, not the object passed in.
    */
   private DeviceProvision getProvision(DeviceProvision provision) throws ScimClientException, ScimException, ScimClientException, ServerInternalErrorException {
      String response = this.client.put("/v2/Device/Provision/" + provision.getId(), provision);

      try {
         // The anonymous TypeReference subclass keeps the full generic type at runtime, so Jackson
         // knows which class to build.
         return (DeviceProvision)this.client.getObjectMapper().readValue(response, new TypeReference<DeviceProvision>() {
         });
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   private DeviceProvision getProvision(String id) throws ScimClientException, ScimException, ScimClientException, ServerInternalErrorException {
      String response = this.client.get("/v2/Device/Provision/" + id);

      try {
         return (DeviceProvision)this.client.getObjectMapper().readValue(response, new TypeReference<DeviceProvision>() {
         });
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public final QueryResponse<DeviceProvision> search(QueryRequest request) throws ScimClientException, ScimException, ServerInternalErrorException {
      // The query request is sent as the body of a POST to the .search sub-path.
      String response = this.client.post("/v2/Device/Provision/.search", request);

      try {
         // Raw cast; the element type comes from the TypeReference argument.
         return (QueryResponse)this.client.getObjectMapper().readValue(response, new TypeReference<QueryResponse<DeviceProvision>>() {
         });
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public final Resource update(Resource resource) throws ScimClientException, ScimException, ScimClientException, ServerInternalErrorException {
      // A Resource that is not a DeviceProvision throws ClassCastException before any request is
      // sent.
      return this.getProvision((DeviceProvision)resource);
   }

   @Override
   public final Resource get(String id) throws ScimClientException, ScimException, ScimClientException, ServerInternalErrorException {
      return this.getProvision(id);
   }
}
