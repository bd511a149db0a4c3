/*
 * A SCIM resource tagged with the notify Event schema URN, which it passes to the Resource
 * constructor.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.scim.resources.Resource;

import java.util.HashMap;
import java.util.HashSet;

public class ScimEvent extends Resource {
   public ScimEvent() {
      super("urn:ietf:params:scim:schemas:notify:2.0:Event");
      new HashMap<>();
      new HashSet<>();
   }
}
