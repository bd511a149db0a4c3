/*
 * Stores Translation elements packed as four consecutive floats (x, y, z, w) in a growable
 * DogArray_F32, with element i at floats 4i to 4i+3. Reads either copy into a caller's object or
 * reuse one shared scratch instance, and visitRange passes that scratch instance to a visitor and
 * writes any changes back. The element count is tracked beside the float array.
 */
package unnamed;

import org.ddogleg.struct.DogArray_F32;

public class PointBuffer2 implements ChunkBuffer<Translation> {
   private static final int COMPONENTS = 4;
   /**
    * Incremented by append and zeroed by reset; size reports this value.
    */
   protected int count;
   /**
    * Shared scratch element: get and visitRange overwrite and hand out this same instance, so a
    * returned value changes on the next call.
    */
   public final Translation point = new Translation();
   public final DogArray_F32 data = new DogArray_F32();

   public PointBuffer2() {
      this.data.resize(0);
   }

   @Override
   public void visitRange(int index, int end, ChunkBuffer.ChunkVisitor<Translation> visitor) {
      // Each element is stored as four consecutive floats; changes made by the visitor are written back.
      for(int offset = index * 4; offset < end * 4; ++index) {
         this.point.x = this.data.data[offset];
         this.point.y = this.data.data[offset + 1];
         this.point.z = this.data.data[offset + 2];
         this.point.w = this.data.data[offset + 3];
         visitor.visit(index, this.point);
         this.data.data[offset] = this.point.x;
         this.data.data[offset + 1] = this.point.y;
         this.data.data[offset + 2] = this.point.z;
         this.data.data[offset + 3] = this.point.w;
         offset += 4;
      }

   }

   @Override
   public Class<Translation> getElementClass() {
      return Translation.class;
   }

   @Override
   public void append(Translation element) {
      this.data.add(element.x);
      this.data.add(element.y);
      this.data.add(element.z);
      this.data.add(element.w);
      ++this.count;
   }

   @Override
   public void copy(Translation source, Translation target) {
      target.set(source);
   }

   @Override
   public void getInto(int index, Translation target) {
      // Copies into the caller's object, unlike get, which reuses the shared point.
      index *= 4;
      target.x = this.data.data[index];
      target.y = this.data.data[index + 1];
      target.z = this.data.data[index + 2];
      target.w = this.data.data[index + 3];
   }

   @Override
   public Translation get(int index) {
      index *= 4;
      this.point.x = this.data.data[index];
      this.point.y = this.data.data[index + 1];
      this.point.z = this.data.data[index + 2];
      this.point.w = this.data.data[index + 3];
      return this.point;
   }

   @Override
   public void truncate(int length) {
      this.data.reserve(length * 4);
   }

   @Override
   public void reset() {
      // Resets both the count and the float array, keeping them in step.
      this.count = 0;
      this.data.reset();
   }

   @Override
   public int size() {
      return this.count;
   }
}
