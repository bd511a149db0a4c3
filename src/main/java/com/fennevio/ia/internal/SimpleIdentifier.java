/*
 * An immutable, serializable Identifier that pairs an id with a type. Both are fixed at
 * construction, and the constructor stores whatever it receives, null included.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Identifier;

import java.io.Serializable;

public final class SimpleIdentifier implements Identifier, Serializable {
   private final String id;
   private final String type;

   public SimpleIdentifier(String id, String type) {
      this.id = id;
      this.type = type;
   }

   @Override
   public final String getId() {
      return this.id;
   }

   @Override
   public final String getType() {
      return this.type;
   }
}
