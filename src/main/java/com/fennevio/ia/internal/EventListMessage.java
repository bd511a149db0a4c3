/*
 * Holds a set of message schema URNs, seeded on construction with the SCIM EventList URN.
 */
package com.fennevio.ia.internal;

import java.util.HashSet;
import java.util.Set;

public class EventListMessage {
   private Set<String> events = new HashSet<>();

   public EventListMessage() {
      this.events.add("urn:ietf:params:scim:api:messages:2.0:EventList");
   }
}
