/*
 * Fills a rectangle of a multi-band output image: each destination pixel (x, y) is mapped by the
 * mapper into source coordinates, all bands are sampled there into one shared buffer, and the sink
 * writes the buffer at the pixel's interleaved index. The four fill variants differ only in
 * whether pixels that map outside the source are written and whether a mask records which ones
 * fell inside. setImages must run first so the buffer has one slot per source band and the sink
 * targets the destination.
 */
package unnamed;

public class PixelGridFiller <Input extends MultiBandImage<Input>,
        Output extends MultiBandImage<Output>>
        extends DistortBase<Input,Output,PixelSampler<Input>> {

    PixelWriter<Output> sink;
    float[] buffer;
    FloatPoint2D point;

    public PixelGridFiller(PixelWriter<Output> sink, PixelSampler<Input> sampler) {
        super(sampler);
        // Empty until setImages sizes it to the source's band count.
        this.buffer = new float[0];
        this.point = new FloatPoint2D();

        this.sink = sink;
    }

    @Override
    protected void fillAll() {
        for( int y = startRow; y < endRow; y++ ) {
            // Index of the first band of pixel (startCol, y), e.g. startIndex 0, stride 30, 3
            // bands, y 2, startCol 4 gives 60 + 12 = 72.
            int indexDst = image.startIndex + y*image.stride + startCol*image.numBands;

            for( int x = startCol; x < endCol; x++, indexDst += image.numBands ) {
                mapper.compute(x,y,point);
                sampler.get(point.x,point.y,buffer);
                sink.set(indexDst,buffer);
            }
        }
    }

    @Override
    protected void fillAllMasked(ByteImage maskDst) {
        // Inclusive limits, so a point exactly at width-1 or height-1 counts as inside.
        final float maxX = source.getWidth()-1;
        final float maxY = source.getHeight()-1;

        for( int y = startRow; y < endRow; y++ ) {
            int indexDst = image.startIndex + y*image.stride + startCol*image.numBands;
            int indexMask = maskDst.startIndex + y*maskDst.stride + startCol;

            for( int x = startCol; x < endCol; x++, indexDst += image.numBands, indexMask++ ) {
                mapper.compute(x,y,point);
                sampler.get(point.x,point.y,buffer);
                sink.set(indexDst,buffer);

                // mark whether the point lies inside the source image
                if( point.x >= 0 && point.x <= maxX && point.y >= 0 && point.y <= maxY ) {
                    maskDst.data[indexMask] = 1;
                } else {
                    maskDst.data[indexMask] = 0;
                }
            }
        }
    }

    @Override
    protected void fillInside() {
        final float maxX = source.getWidth()-1;
        final float maxY = source.getHeight()-1;

        for( int y = startRow; y < endRow; y++ ) {
            int indexDst = image.startIndex + y*image.stride + startCol*image.numBands;

            for( int x = startCol; x < endCol; x++, indexDst += image.numBands ) {
                mapper.compute(x,y,point);
                // Destination pixels whose mapped point falls outside are left unchanged.
                if( point.x >= 0 && point.x <= maxX && point.y >= 0 && point.y <= maxY ) {
                    sampler.get(point.x,point.y,buffer);
                    sink.set(indexDst,buffer);
                }
            }
        }
    }

    @Override
    protected void fillInsideMasked(ByteImage maskDst) {
        final float maxX = source.getWidth()-1;
        final float maxY = source.getHeight()-1;

        for( int y = startRow; y < endRow; y++ ) {
            int indexDst = image.startIndex + y*image.stride + startCol*image.numBands;
            int indexMask = maskDst.startIndex + y*maskDst.stride + startCol;

            for( int x = startCol; x < endCol; x++, indexDst += image.numBands, indexMask++ ) {
                mapper.compute(x,y,point);
                if( point.x >= 0 && point.x <= maxX && point.y >= 0 && point.y <= maxY ) {
                    sampler.get(point.x,point.y,buffer);
                    sink.set(indexDst,buffer);
                    maskDst.data[indexMask] = 1;
                } else {
                    maskDst.data[indexMask] = 0;
                }
            }
        }
    }

    @Override
    protected void setImages(Input source, Output dest) {
        super.setImages(source, dest);

        // Reallocated only when the band count changes, so repeated calls reuse the same array.
        if( buffer.length != source.getNumBands() )
            buffer = new float[ source.getNumBands() ];

        sink.setImage(dest);
    }
}
