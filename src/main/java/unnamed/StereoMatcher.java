/*
 * Shared state for computing stereo disparity: the constructor fixes the window size from the two
 * radii and creates a left and right buffer for the input type, setDisparityRange sets the search
 * limits, and process checks that both images share a shape, sets scaledRange from the left width
 * and then calls the subclass's compute. setDisparityRange should come before process, since
 * scaledRange is derived from disparityRange, which stays 0 until it is set.
 */
package unnamed;

public abstract class StereoMatcher<Input extends ImageBase<Input>, Disparity extends Copyable<Disparity>> {

    protected int minDisparity;
    protected int maxDisparity;
    protected int disparityRange;

    // width of the left image times the disparity range: one score per column and disparity
    protected int scaledRange;

    /**
     * Public, so it can be set directly or through setPenaltyLimit; 25 by default.
     */
    public int penaltyLimit = 25;

    protected int radiusX;
    protected int radiusY;

    protected int windowWidth;
    protected int windowHeight;

    protected Field2<Input,Object> leftBuffer;
    protected Field2<Input,Object> rightBuffer;

    protected StereoMatcher( int radiusX, int radiusY, InputType<Input> type) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;

        // A radius of 2 gives a window 5 pixels across; a radius of 0 gives a single pixel.
        this.windowWidth  = radiusX*2 + 1;
        this.windowHeight = radiusY*2 + 1;

        this.leftBuffer = BufferFactory.create(type);
        this.rightBuffer = BufferFactory.create(type);
    }

    /**
     * Compute disparity for stereo images
     *
     * @param left Left camera
     * @param right Right camera
     * @param disparity (Output) Disparity
     * @param mask Mask specifying which pixels should be processed.  May be null.
     */
    public abstract void compute(Input left, Input right,
                                 Disparity disparity, @Nullable2 FloatRaster mask );

    /**
     * min must be 0 or more and range at least 1; for example min 10 with range 32 gives
     * maxDisparity 41, the last disparity included.
     */
    public void setDisparityRange( int min , int range ) {
        if( min < 0 )
            throw new IllegalArgumentException("Min disparity must be greater than or equal to zero. max="+min);
        if( range <= 0 )
            throw new IllegalArgumentException("Disparity range must be more than 0");
        minDisparity = min;
        disparityRange = range;

        maxDisparity = minDisparity+disparityRange-1;
    }

    /**
     * 0 here; subclasses may override it.
     */
    public int getOffset() {
        return 0;
    }

    public int getBorderY() {
        return radiusY;
    }

    public int getPenaltyLimit() {
        return penaltyLimit;
    }

    public int getMaxDisparity() {
        return maxDisparity;
    }

    public int getMinDisparity() {
        return minDisparity;
    }

    public int getDisparityRange() {
        return disparityRange;
    }

    public abstract Class<Disparity> getDisparityType();
    public Field2<Input,Object> getLeftBuffer() {
        return leftBuffer;
    }
    public Field2<Input,Object> getRightBuffer() {
        return rightBuffer;
    }
    public abstract InputType<Input> getInputType();


    protected abstract int getChannelCount();

    /**
     * Window width times window height times the channel count
     */
    public int getBufferSize() {
        // For radii 2 and 1 with 3 channels this is 5*3*3 = 45.
        return windowWidth*windowHeight*getChannelCount();
    }

    public int getRadiusX() {
        return radiusX;
    }

    public int getRadiusY() {
        return radiusY;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void process(Input left, Input right,
                        Disparity disparity, @Nullable2 FloatRaster mask )
    {
        Checks.checkSameShape(left, right);
        // Set on every call before compute, so subclasses can rely on it there; a 640-wide left
        // image with range 64 gives 40960.
        scaledRange = left.width * disparityRange;

        compute(left, right, disparity, mask);
    }

    public void resetBuffers(ImageListener<Input> listener    ) {
        // Both buffers are reset from the image the listener returns.
        leftBuffer.reset(listener.getImage());
        rightBuffer.reset(listener.getImage());
    }

    public void setPenaltyLimit(int maxPixel) {
        this.penaltyLimit = maxPixel;
    }


}
