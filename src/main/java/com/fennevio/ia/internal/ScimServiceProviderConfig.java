/*
 * A SCIM resource that only sets the core ServiceProviderConfig schema URN.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.scim.resources.Resource;

public final class ScimServiceProviderConfig extends Resource {
   public ScimServiceProviderConfig() {
      super("urn:ietf:params:scim:schemas:core:2.0:ServiceProviderConfig");
   }
}
