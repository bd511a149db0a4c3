/*
 * Image of 64-bit samples stored band-interleaved in one long array: a pixel's bands sit side by
 * side, and row y begins at startIndex + stride * y. The superclass reaches the array through
 * getData, setData and getElementClass. The checked pixel and band accessors validate bounds, then
 * hand off to readPixel, writePixel or indexOf; readPixel and writePixel check nothing themselves.
 */
package unnamed;

import boofcv.struct.image.ImageAccessException;

public class LongMatrix
  extends MultiBandImage<LongMatrix>
{
  public long[] data;
  
  public LongMatrix()
  {
    // The no-arg form holds a zero-length array.
    this.data = new long[0];
  }
  
  public LongMatrix(int width, int height, int numBands)
  {
    super(width, height, numBands);
  }
  
  @Override
  protected Object getData()
  {
    return data;
  }
  
  @Override
  protected void setData(Object rawData)
  {
    // Throws ClassCastException unless given a long[].
    this.data = ((long[])rawData);
  }
  
  @Override
  public Category getSampleType()
  {
    return Category.S64;
  }
  
  @Override
  protected Class getElementClass()
  {
    return Long.TYPE;
  }
  
  @Override
  public String formatElement(int idx)
  {
    // Always 16 hex digits; negative values print as two's-complement bits, so -1 gives
    // ffffffffffffffff.
    return String.format("%016x", new Object[] { Long.valueOf(this.data[idx]) });
  }
  
  @Override
  public LongMatrix createSubMatrix(int destWidth, int destHeight)
  {
    // -1 for either size yields an empty image; otherwise the new image keeps this one's band
    // count.
    if ((destWidth == -1) || (destHeight == -1)) {
      return new LongMatrix();
    }
    return new LongMatrix(destWidth, destHeight, this.numBands);
  }
  
  public void visitBands(PixelVisitor visitor)
  {
    // One buffer is reused for every pixel, so a visitor that keeps the array must copy it.
    long[] tmp = new long[this.numBands];
    for (int y = 0; y < this.height; y++)
    {
      int rowIndex = this.startIndex + this.stride * y;
      for (int x = 0; x < this.width; x++)
      {
        for (int band = 0; band < this.numBands; band++) {
          // rowIndex advances numBands per pixel, so a row's pixels are read back to back from its
          // start.
          tmp[band] = this.data[(rowIndex++)];
        }
        visitor.accept(x, y, tmp);
      }
    }
  }
  
  public long[] getPixel(int dstX, int dstY, @Nullable long[] dst)
  {
    if (!inBounds(dstX, dstY)) {
      throw new ImageAccessException("Requested pixel is out of bounds");
    }
    // A null dst gets a new array of numBands; a supplied one must hold at least numBands values.
    if (dst == null) {
      dst = new long[this.numBands];
    }
    readPixel(dstX, dstY, dst);
    return dst;
  }
  
  public long getBand(int dstX, int dstY, int band)
  {
    if (!inBounds(dstX, dstY)) {
      throw new ImageAccessException("Requested pixel is out of bounds.");
    }
    if ((band < 0) || (band >= this.numBands)) {
      throw new ImageAccessException("Invalid band requested.");
    }
    return this.data[indexOf(dstX, dstY, band)];
  }
  
  public void setPixel(int dstX, int dstY, long... pixel)
  {
    if (!inBounds(dstX, dstY)) {
      throw new ImageAccessException("Requested pixel is out of bounds");
    }
    writePixel(dstX, dstY, pixel);
  }
  
  public void setBand(int dstX, int dstY, int band, long value)
  {
    if (!inBounds(dstX, dstY)) {
      throw new ImageAccessException("Requested pixel is out of bounds.");
    }
    if ((band < 0) || (band >= this.numBands)) {
      throw new ImageAccessException("Invalid band requested.");
    }
    this.data[indexOf(dstX, dstY, band)] = value;
  }
  
  public void readPixel(int x, int y, long[] dst)
  {
    // No bounds check; reads numBands consecutive values starting at indexOf(x, y, 0).
    int index = indexOf(x, y, 0);
    for (int band = 0; band < this.numBands; band++) {
      dst[band] = this.data[(index++)];
    }
  }
  
  public void writePixel(int x, int y, long... pixel)
  {
    int index = indexOf(x, y, 0);
    for (int band = 0; band < this.numBands; band++) {
      this.data[(index++)] = pixel[band];
    }
  }
  
  @Override
  public void getPixels(int srcX0, int srcY0, int srcY1, int destIndex, Object destArray)
  {
    long[] dst = (long[])destArray;
    // Copies numBands values per row, the pixel in column srcX0, for rows srcY0 up to srcY1
    // exclusive, packed into dst from destIndex. Example: 3 bands, srcY0 = 2, srcY1 = 4 writes 6
    // values.
    int srcIndex = this.startIndex + this.stride * srcY0 + srcX0 * this.numBands;
    int srcEnd = srcIndex + this.stride * (srcY1 - srcY0);
    while (srcIndex < srcEnd) {
      for (int band = 0; band < this.numBands;)
      {
        dst[(destIndex++)] = this.data[(srcIndex + band)];band++;
      }
      srcIndex += this.stride;
    }
  }
  
  @FunctionalInterface
  public static abstract interface PixelVisitor
  {
    public abstract void accept(int x, int y, long[] pixel);
  }
}
