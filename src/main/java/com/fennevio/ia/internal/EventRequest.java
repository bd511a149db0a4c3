package com.fennevio.ia.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * The SCIM notify request message that EventManager.create sends; like EventListMessage it
 * carries its message URN.
 */
public class EventRequest {
   private Set<String> schemas = new HashSet<>();

   public EventRequest() {
      this.schemas.add("urn:ietf:params:scim:api:messages:2.0:EventRequest");
   }
}
