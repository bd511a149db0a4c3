package com.fennevio.ia.internal;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A named set of parameters (NamedPassword: alias = encoding, password = value).
 */
public abstract class NamedParameterSet implements Clearable {
   protected String name;
   protected List<NamedPassword> items;

   public NamedParameterSet(String name) {
      this(name, (NamedPassword[])null);
   }

   public NamedParameterSet(String name, NamedPassword[] items) {
      this.name = name;
      // The array is copied into a new Vector, so later changes to the caller's array do not
      // affect this set.
      this.items = items == null ? new Vector<>() : new Vector<>(Arrays.asList(items));
   }

   public final void setName(String name) {
      this.name = name;
   }

   /**
    * The list is emptied but kept, so later merges still work.
    */
   @Override
   public void clear() {
      if(this.items != null) {
         for(NamedPassword item : this.items) {
            if(item != null) {
               item.clear();
            }
         }

         this.items.clear();
      }

   }

   public final String getName() {
      return this.name;
   }

   /**
    * Each call returns a new array, but the elements are the same shared NamedPassword objects.
    */
   public final NamedPassword[] getItems() {
      return this.items.toArray(new NamedPassword[this.items.size()]);
   }

   public final void setItems(NamedPassword[] items) {
      if(items == null) {
         this.items = new Vector<>();
      } else {
         this.items = new Vector<>(Arrays.asList(items));
      }

   }

   /**
    * Names are matched ignoring case, and only the first match is updated, in place. The existing
    * item keeps its name. item.getName() must not be null.
    */
   protected final void merge(NamedPassword item) {
      for(NamedPassword existing : this.items) {
         if(item.getName().equalsIgnoreCase(existing.getName())) {
            existing.setPassword(item.getPassword());
            existing.setType(item.getType());
            existing.setAlias(item.getAlias());
            return;
         }
      }

      this.items.add(item);
   }

   /**
    * Unlike merge, this match is case-sensitive, so an item merged under different casing may not
    * be found.
    */
   protected final NamedPassword findItem(String name) {
      for(NamedPassword item : this.items) {
         if(name.equals(item.getName())) {
            return item;
         }
      }

      return null;
   }
}
