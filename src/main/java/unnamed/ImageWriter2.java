/*
 * Copies raw byte data into an image, choosing the writer by the image's kind and its exact class.
 * Consumer and MultiBandImage targets are reshaped to three bands and filled by NativeWriter.
 * Copyable targets are single-band and go to writeGrayF32 or writeGrayU8, which reshape or
 * allocate the image and unpack it with YuvConverter. Any other kind, or any class not listed,
 * raises IllegalArgumentException.
 */
package unnamed;

/**
 * Writes raw byte data into one of the supported image types, reshaping the output
 * to the given width and height first.
 */
public class ImageWriter2
{
   public static void write(byte[] data, int width, int height,
                            ImageBase band)
   {
         // Kinds are tested in order Consumer, Copyable and then MultiBandImage, so an image of
         // several kinds takes the first matching path.
         if (band instanceof Consumer)
         {
            Consumer consumer = (Consumer)band;
            // Sets the shape before writing so the writers fill a width by height target with
            // three bands.
            consumer.setShape(width,height, 3);

            // The serial writer is not in the sources: both branches run NativeWriter, as BandConverter does.
            if(ThreadPoolConfig.parallelEnabled)
            {
               // Band types are compared by exact class, so a subclass of a listed type is
               // rejected.
               if (consumer.getBandType() == ByteImage.class)
               {
                  NativeWriter.writeByteBands(data, consumer);
               }
               else if (consumer.getBandType() == FloatRaster.class)
               {
                  NativeWriter.writeFloatBands(data, consumer);
               }
               else
               {
                  throw new IllegalArgumentException("Unsupported output band format");
               }
            }
            else
            {
               if (consumer.getBandType() == ByteImage.class)
               {
                  NativeWriter.writeByteBands(data, consumer);
               }
               else if (consumer.getBandType() == FloatRaster.class)
               {
                  NativeWriter.writeFloatBands(data, consumer);
               }
               else
               {
                  throw new IllegalArgumentException("Unsupported output band format");
               }
            }
         }
         else if (band instanceof Copyable)
         {
            // getClass equality also rejects subclasses of ByteImage and FloatRaster here.
            if (band.getClass() == ByteImage.class) {
               writeGrayF32(data, width, height, (ByteImage) band);
            }
            else if (band.getClass() == FloatRaster.class) {
               writeGrayU8(data, width, height, (FloatRaster) band);
            }
            else throw new IllegalArgumentException("Unsupported output type");
         }
         else if (band instanceof MultiBandImage)
         {
            ((MultiBandImage)band).reshapeBands(width,height,3);

            // The serial writer is not in the sources: both branches run NativeWriter, as BandConverter does.
            if(ThreadPoolConfig.parallelEnabled)
            {
               // The bands were reshaped to three just above, so both writers see the requested
               // size.
               if (band.getClass() == InterleavedU8.class)
               {
                  NativeWriter.writeInterleaved(data, (InterleavedU8)band );
               } else if (band.getClass() == PlanarU8.class)
               {
                  NativeWriter.writePlanar(data, (PlanarU8)band );
               } else {
                  throw new IllegalArgumentException("Unsupported output type");
               }
            }else
            {
               if (band.getClass() == InterleavedU8.class)
               {
                  NativeWriter.writeInterleaved(data, (InterleavedU8)band );
               } else if (band.getClass() == PlanarU8.class)
               {
                  NativeWriter.writePlanar(data, (PlanarU8)band );
               } else {
                  throw new IllegalArgumentException("Unsupported output type");
               }
            }
         }
         else
         {
            throw new IllegalArgumentException("Boofcv image type not yet supported");
         }
   }


   public static FloatRaster writeGrayU8(byte[] data, int width, int height,
                                         FloatRaster output) {

      // An existing raster is reshaped and reused, and a null argument allocates a new one.
      if (output != null) {
         output.reshape(width, height);
      } else {
         output = new FloatRaster(width, height);
      }
       if(ThreadPoolConfig.parallelEnabled)
      {
         YuvConverter.unpackUnsigned( data, (FloatRaster)output );
      }else
      {
         YuvConverter.unpackUnsigned( data, (FloatRaster)output );
      }

      // The result is returned in both cases, so a caller that passed null gets the raster that
      // was allocated.
      return output;
   }

   public static ByteImage writeGrayF32(byte[] data, int width, int height,
                                        ByteImage output) {
      // An existing ByteImage is reshaped in place, and null allocates one of width by height.
      if (output != null) {
         output.reshape(width, height);
      } else {
         output = new ByteImage(width, height);
      }
       if(ThreadPoolConfig.parallelEnabled)
      {
         YuvConverter.unpackBytes( data, (ByteImage)output );
      }else
      {
         YuvConverter.unpackBytes( data, (ByteImage)output );
      }

      return output;
   }


}
