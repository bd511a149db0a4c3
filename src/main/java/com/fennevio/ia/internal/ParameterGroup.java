/*
 * A serializable, mutable holder that groups parameters under a name, a label and an identifier;
 * no setter checks its input.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

import java.io.Serializable;

public final class ParameterGroup implements Serializable {
   private String name;
   private String label;
   private SimpleIdentifier identifier;
   /**
    * Starts as an empty array, so getParameters returns non-null until setParameters stores null;
    * the getter returns the stored array itself.
    */
   private Parameter[] parameters = new Parameter[0];

   public final String getLabel() {
      return this.label;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final Parameter[] getParameters() {
      return this.parameters;
   }

   public final SimpleIdentifier getIdentifier() {
      return this.identifier;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setParameters(Parameter[] parameters) {
      this.parameters = parameters;
   }

   public final String getName() {
      return this.name;
   }

   public final void setIdentifier(SimpleIdentifier identifier) {
      this.identifier = identifier;
   }
}
