package com.fennevio.ia.internal;

abstract class TypedParameterSet implements Clearable {
   private ContentHolder contents;
   private String name;
   private ParameterItem[] items;
   private AlgorithmInfo.Type type;

   public TypedParameterSet(ContentHolder contents, String name, ParameterItem[] items, AlgorithmInfo.Type type) {
      this.contents = contents;
      this.name = name;
      // A null array becomes empty here, but setItems accepts null and clear() sets null, so
      // getItems can return null.
      if(items == null) {
         items = new ParameterItem[0];
      }

      this.items = items;
      this.type = type;
   }

   public void setItems(ParameterItem[] items) {
      this.items = items;
   }

   @Override
   public void clear() {
      // Each item is cleared before the array is dropped, so items the caller still holds are
      // cleared too.
      if(this.items != null) {
         for(ParameterItem item : this.items) {
            if(item != null) {
               item.clear();
            }
         }
      }

      this.items = null;
   }

   public ContentHolder getContents() {
      return this.contents;
   }

   public AlgorithmInfo.Type getType() {
      return this.type;
   }

   public String getName() {
      return this.name;
   }

   public void setType(AlgorithmInfo.Type type) {
      this.type = type;
   }

   @Override
   public String toString() {
      return this.getContents().toString();
   }

   public ParameterItem[] getItems() {
      return this.items;
   }
}
