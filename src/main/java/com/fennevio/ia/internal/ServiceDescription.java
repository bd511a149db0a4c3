/*
 * A plain mutable holder for a service's name, label, URL and version, all strings that start as
 * null; the setters store values as given, without checks.
 */
package com.fennevio.ia.internal;

public final class ServiceDescription {
   private String name;
   private String label;
   private String url;
   private String version;

   public final String getVersion() {
      return this.version;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setVersion(String version) {
      this.version = version;
   }

   public final String getUrl() {
      return this.url;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void setUrl(String url) {
      this.url = url;
   }
}
