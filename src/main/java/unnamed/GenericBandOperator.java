/*
 * Adapts a ParallelKernel into a DescriptorSource for multi-band images. applyTo copies the image
 * into two work buffers and each band into outputBuffer, then hands them to the kernel, while
 * point, count and descriptor queries delegate to the kernel. The three buffers start at 1 by 1,
 * are resized on each applyTo and are reused across calls.
 */
package unnamed;

public class GenericBandOperator<T extends Copyable<T>, II extends Copyable<II>> implements DescriptorSource<Image2<T>, HuPoint> {
    ParallelKernel<II> source;
    InputType<Image2<T>> inputType;
    T realBuffer;
    Image2<II> outputBuffer;
    II imagBuffer;

    public GenericBandOperator(ParallelKernel<II> source,Class<T> imageClass,Class<II> workClass){
        super();
        this.source = source;
        this.inputType = InputType.of(source.getConfig().getSampleClass(), imageClass);
        this.realBuffer = ArrayFactory.create(imageClass,1,1);

        this.imagBuffer = ArrayFactory.create(workClass,1,1);
        this.outputBuffer = new Image2<II>(workClass,1,1,source.getConfig().getSampleClass());
    }

    @Override
    public Point2 getPoint(int index){
        return this.source.getPoint(index);
    }

    @Override
    public int getCount(){
        return this.source.getCount();
    }

    @Override
    public boolean isReady(){
        return true;
    }

    @Override
    public double getX(int index){
        return this.source.getX(index);
    }

    @Override
    public InputType<Image2<T>> getInputType(){
        return this.inputType;
    }

    @Override
    public Class<HuPoint> getOutputClass(){
        return HuPoint.class;
    }

    @Override
    public double getY(int index){
        return this.source.getY(index);
    }

    /**
     * mapIndex puts masked points in set 0 and all others in set 1, matching the two sets reported
     * here.
     */
    @Override
    public int count(){
        return 2;
    }

    @Override
    public int mapIndex(int index){
        int result = !this.source.isMasked(index) ? 1 : 0;
        return result;
    }

    @Override
    public boolean isFinished(){
        return true;
    }

    @Override
    public HuPoint getOutputType(){
        return this.source.createDescriptor();
    }

    @Override
    public void applyTo(Image2<T> image){
        // The band check runs before any buffer is resized, so a rejected image leaves the buffers
        // as they were.
        if( image.bands() != this.outputBuffer.bands() ) {
            throw new IllegalArgumentException("Unexpected number of bands. Expected "+this.outputBuffer.bands()+" found "+image.bands());
        }

        this.realBuffer.setSize(image.width,image.height);
        this.imagBuffer.setSize(image.width,image.height);
        this.outputBuffer.setSize(image.width,image.height);
        // The image passes through realBuffer, of type T, into imagBuffer, of the kernel's work
        // type.
        SampleCopier.copy(image,this.realBuffer);
        ImageOps.copy(this.realBuffer,this.imagBuffer);

        int band;
        for(band = 0; band < image.bands(); ++band) {
            ImageOps.copy(image.band(band),this.outputBuffer.band(band));
        }

        // The kernel receives imagBuffer together with the per-band copies held in outputBuffer.
        this.source.process(this.imagBuffer,this.outputBuffer);
    }

    @Override
    public HuPoint descriptorAt(int index){
        return this.source.descriptorAt(index);
    }
}
