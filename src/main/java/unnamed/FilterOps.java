/*
 * Static entry points that turn an input image into a ByteImage, in two families: the filter
 * methods take an OptionCode, a length, a circle flag and two work buffers of the input's own
 * pixel type, while the apply methods take only a block length and a sleep flag. Every method
 * first passes output and any buffers through Checks.resolve against input, then calls the
 * ParallelFilterOps method of the same name with the resolved objects, and returns the resolved
 * output. The only shared value read is the static ThreadPoolConfig.parallelEnabled; nothing is
 * kept between calls.
 */
package unnamed;

/**
 * Each method resolves output and work buffers against input. It then hands off to the parallel or
 * serial version according to ThreadPoolConfig.parallelEnabled. The output after resolve is the
 * image that gets filled and returned. The serial versions are not in the sources: both branches run
 * ParallelFilterOps.
 */
public class FilterOps {


    /**
     * The output is a ByteImage whatever the input type, while both work buffers match the input
     * as FloatRaster, so callers reusing buffers across calls must keep them as FloatRaster.
     */
    public static ByteImage filterRaster( FloatRaster input, @Nullable2 ByteImage output,
                                                    OptionCode code, float length , boolean isCircle,
                                                    @Nullable2 FloatRaster buffer0,
                                                    @Nullable2 FloatRaster buffer1) {

        // Each parameter is reassigned to what resolve returns, so a caller that passed null for
        // output gets the filled image only through the return value; resolved buffers are not
        // returned, so a caller who wants to reuse them must pass them in.
        output = Checks.resolve(input, output, ByteImage.class);
        buffer0 = Checks.resolve(input, buffer0, FloatRaster.class);
        buffer1 = Checks.resolve(input, buffer1, FloatRaster.class);

        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.filterRaster(input,output,code,length,isCircle,buffer0,buffer1);
        else
            ParallelFilterOps.filterRaster(input,output,code,length,isCircle,buffer0,buffer1);
        // The returned image is the same object the ParallelFilterOps call above wrote into.
        return output;
    }

    /**
     * Same flow as filterRaster for UnsignedShortRaster input: the two work buffers follow the
     * input type while the output stays a ByteImage.
     */
    public static ByteImage filterCube(UnsignedShortRaster input, @Nullable2 ByteImage output,
                                                  OptionCode code, float length , boolean isCircle,
                                                  @Nullable2 UnsignedShortRaster buffer0,
                                                  @Nullable2 UnsignedShortRaster buffer1) {

        output = Checks.resolve(input, output, ByteImage.class);
        buffer0 = Checks.resolve(input, buffer0, UnsignedShortRaster.class);
        buffer1 = Checks.resolve(input, buffer1, UnsignedShortRaster.class);

        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.filterCube(input,output,code,length,isCircle,buffer0,buffer1);
        else
            ParallelFilterOps.filterCube(input,output,code,length,isCircle,buffer0,buffer1);
        return output;
    }


    /**
     * Same flow as filterRaster with ByteImage used for input, output and both work buffers.
     */
    public static ByteImage filterImage(ByteImage input, @Nullable2 ByteImage output,
                                                   OptionCode code, float length , boolean isCircle,
                                                   @Nullable2 ByteImage buffer0,
                                                   @Nullable2 ByteImage buffer1) {

        output = Checks.resolve(input, output, ByteImage.class);
        buffer0 = Checks.resolve(input, buffer0, ByteImage.class);
        buffer1 = Checks.resolve(input, buffer1, ByteImage.class);

        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.filterImage(input,output,code,length,isCircle,buffer0,buffer1);
        else
            ParallelFilterOps.filterImage(input,output,code,length,isCircle,buffer0,buffer1);
        return output;
    }

    /**
     * Masked form of filterRaster; the extra pool of DogArray_F32 goes to ParallelFilterOps
     * without going through Checks.resolve, so a null pool reaches that call as null.
     */
    public static ByteImage filterRasterMasked(FloatRaster input, @Nullable2 ByteImage output,
                                                          OptionCode code, float length, boolean isCircle,
                                                          @Nullable2 FloatRaster buffer0,
                                                          @Nullable2 FloatRaster buffer1,
                                                          @Nullable2 ObjectPool2<org.ddogleg.struct.DogArray_F32> pool) {

        output = Checks.resolve(input, output, ByteImage.class);
        buffer0 = Checks.resolve(input, buffer0, FloatRaster.class);
        buffer1 = Checks.resolve(input, buffer1, FloatRaster.class);

        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.filterRasterMasked(input,output,code,length,isCircle,buffer0,buffer1,pool);
        else
            ParallelFilterOps.filterRasterMasked(input,output,code,length,isCircle,buffer0,buffer1,pool);
        return output;
    }

    /**
     * Masked form for UnsignedShortRaster input; unlike filterRasterMasked its pool holds IntList
     * rather than DogArray_F32, and it too is passed on unresolved.
     */
    public static ByteImage filterCubeMasked(UnsignedShortRaster input, @Nullable2 ByteImage output,
                                                        OptionCode code, float length, boolean isCircle,
                                                        @Nullable2 UnsignedShortRaster buffer0,
                                                        @Nullable2 UnsignedShortRaster buffer1,
                                                        @Nullable2 ObjectPool2<IntList> pool) {

        output = Checks.resolve(input, output, ByteImage.class);
        buffer0 = Checks.resolve(input, buffer0, UnsignedShortRaster.class);
        buffer1 = Checks.resolve(input, buffer1, UnsignedShortRaster.class);

        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.filterCubeMasked(input,output,code,length,isCircle,buffer0,buffer1,pool);
        else
            ParallelFilterOps.filterCubeMasked(input,output,code,length,isCircle,buffer0,buffer1,pool);
        return output;
    }

    /**
     * Masked form for ByteImage input, with an IntList pool passed on unresolved like the
     * UnsignedShortRaster version.
     */
    public static ByteImage filterImageMasked(ByteImage input, @Nullable2 ByteImage output,
                                                        OptionCode code, float length, boolean isCircle,
                                                        @Nullable2 ByteImage buffer0,
                                                        @Nullable2 ByteImage buffer1,
                                                        @Nullable2 ObjectPool2<IntList> pool) {

        output = Checks.resolve(input, output, ByteImage.class);
        buffer0 = Checks.resolve(input, buffer0, ByteImage.class);
        buffer1 = Checks.resolve(input, buffer1, ByteImage.class);

        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.filterImageMasked(input,output,code,length,isCircle,buffer0,buffer1,pool);
        else
            ParallelFilterOps.filterImageMasked(input,output,code,length,isCircle,buffer0,buffer1,pool);
        return output;
    }

    /**
     * The apply methods resolve only the output, as they take no work buffers; blockLength and
     * sleep go unchanged to ParallelFilterOps. Here blockLength is a float, matching the
     * FloatRaster input.
     */
    public static ByteImage applyFloat(FloatRaster input , @Nullable2 ByteImage output ,
                                       float blockLength , boolean sleep ) {
        output = Checks.resolve(input, output, ByteImage.class);
        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.applyFloat(input,output,blockLength,sleep);
        else
            ParallelFilterOps.applyFloat(input,output,blockLength,sleep);
        return output;
    }

    /**
     * For DoubleRaster input blockLength is a double rather than a float.
     */
    public static ByteImage applyDouble(DoubleRaster input , @Nullable2 ByteImage output ,
                                       double blockLength , boolean sleep ) {
        output = Checks.resolve(input, output, ByteImage.class);
        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.applyDouble(input,output,blockLength,sleep);
        else
            ParallelFilterOps.applyDouble(input,output,blockLength,sleep);
        return output;
    }

    /**
     * PlaneD input takes an int blockLength, as do the remaining apply methods below.
     */
    public static ByteImage applyInt(PlaneD input , @Nullable2 ByteImage output ,
                                      int blockLength , boolean sleep ) {
        output = Checks.resolve(input, output, ByteImage.class);
        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.applyInt(input,output,blockLength,sleep);
        else
            ParallelFilterOps.applyInt(input,output,blockLength,sleep);
        return output;
    }

    /**
     * Output is resolved against the IntPixelBuffer input before the call.
     */
    public static ByteImage applyLong(IntPixelBuffer input , @Nullable2 ByteImage output ,
                                     int blockLength , boolean sleep ) {
        output = Checks.resolve(input, output, ByteImage.class);
        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.applyLong(input,output,blockLength,sleep);
        else
            ParallelFilterOps.applyLong(input,output,blockLength,sleep);
        return output;
    }

    /**
     * UnsignedShortRaster input with an int blockLength; output resolved as in the other apply
     * methods.
     */
    public static ByteImage applyCube(UnsignedShortRaster input , @Nullable2 ByteImage output ,
                                      int blockLength , boolean sleep ) {
        output = Checks.resolve(input, output, ByteImage.class);
        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.applyCube(input,output,blockLength,sleep);
        else
            ParallelFilterOps.applyCube(input,output,blockLength,sleep);
        return output;
    }

    /**
     * Input and output are both ByteImage here.
     */
    public static ByteImage applyImage(ByteImage input , @Nullable2 ByteImage output ,
                                        int blockLength , boolean sleep ) {
        output = Checks.resolve(input, output, ByteImage.class);
        if( ThreadPoolConfig.parallelEnabled )
            ParallelFilterOps.applyImage(input,output,blockLength,sleep);
        else
            ParallelFilterOps.applyImage(input,output,blockLength,sleep);
        return output;
    }
}
