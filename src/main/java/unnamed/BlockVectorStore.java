/*
 * Keeps fixed-length float vectors packed end to end in one growable float array, with vector k at
 * elements k*dimension up to k*dimension+dimension-1. Appends copy a vector's values onto the end
 * and bump the count. visitRange walks the array block by block and copies each vector into the
 * shared scratch vector before passing it to the visitor. get also fills and returns that scratch,
 * so a returned vector is overwritten by the next get or visit.
 */
package unnamed;

import org.ddogleg.struct.BigDogGrowth;

public class BlockVectorStore implements ChunkBuffer<FloatVector> {
  protected int count;
  public final int dimension;
  /**
   * Single reusable vector shared by get and visitRange; callers must copy it if they keep it.
   */
  public final FloatVector scratch;
  public final BigFloatArray buffer;

  public BlockVectorStore(int dimension) {
    this.dimension = dimension;
    scratch = new FloatVector(dimension);
    buffer = new BigFloatArray(dimension, 64 * 1024 * dimension, BigDogGrowth.GROW_FIRST);
    buffer.setInitialValue(0);
  }

  // Hands every vector of one block to the consumer, numbered from the block's position in the buffer
  private void emitBlocks(int start, ChunkVisitor<FloatVector> consumer, float[] values, int i, int offset, int blockStart) {
    // blockStart is an element offset, so dividing by dimension gives the vector position.
    int index = start + blockStart / dimension;
    while (i < offset) {
      System.arraycopy(values, i, scratch.values, 0, dimension);
      consumer.visit(index, scratch);
      i += dimension;
      ++index;
    }
  }

  @Override
  public void visitRange(int start, int end, ChunkVisitor<FloatVector> consumer) {
    // Vector indices are scaled to element offsets, e.g. start 2, end 5, dimension 3 covers
    // elements 6 through 14.
    buffer.forEachBlock(start * dimension, end * dimension, (values, i, offset, blockStart) -> {
      emitBlocks(start, consumer, values, i, offset, blockStart);
    });
  }

  @Override
  public Class<FloatVector> getElementClass() {
    return FloatVector.class;
  }

  @Override
  public void append(FloatVector vector) {
    buffer.append(vector.values, 0, dimension);
    count += 1;
  }

  @Override
  public void copy(FloatVector input, FloatVector output) {
    System.arraycopy(input.values, 0, output.values, 0, dimension);
  }

  @Override
  public void getInto(int i, FloatVector xy) {
    // Copies into the caller's vector, unlike get, so the result is not shared.
    buffer.getArray(i * dimension, xy.values, 0, dimension);
  }

  @Override
  public FloatVector get(int index) {
    buffer.getArray(index * dimension, scratch.values, 0, dimension);
    return scratch;
  }

  @Override
  public void truncate(int size) {
    buffer.reserve(size * dimension);
  }

  @Override
  public void reset() {
    count = 0;
    buffer.reset();
  }

  @Override
  public int size() {
    return count;
  }
}
