/*
 * Input stage that pushes each frame into a Grid and then refreshes SourceInfo from that grid. The
 * points, y values and fixed flags it reports are read from SourceInfo's items. Frames with
 * integer data are first copied into a reused float raster, and other frames are cast to
 * FloatRaster directly.
 */
package unnamed;

public class ChannelInputSink<T extends Copyable<T>> implements TypedInputStage<T> {
    Grid target;
    SourceInfo sourceInfo;
    /**
     * Reused conversion buffer; it starts at 1x1 and is reshaped to each integer frame.
     */
    FloatRaster scratch = new FloatRaster(1, 1);
    InputType<T> inputType;

    public ChannelInputSink(Grid target, SourceInfo info, Class<T> inputType) {
        this.target = target;
        sourceInfo = info;
        this.inputType = InputType.of(inputType);
    }

    @Override
    public void process(T input) {
        FloatRaster data;
        if (inputType.getDataType().isInteger()) {
            scratch.reshape(input.width, input.height);
            SampleCopier.copy(input, scratch);
            data = scratch;
        } else {
            // Non-integer input has to be a FloatRaster already, or this cast throws
            // ClassCastException.
            data = (FloatRaster) input;
        }
        // The grid is filled before sourceInfo.update reads it, so the items describe this frame.
        target.push(data);
        sourceInfo.update(target);
    }

    @Override
    public DoublePoint2D getPoint(int index) {
        return sourceInfo.getItems().get(index).point;
    }

    @Override
    public int getCount() {
        return sourceInfo.getItems().size();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public double getX(int slot) {
        return 0;
    }

    @Override
    public InputType<T> getInputType() {
        return inputType;
    }

    @Override
    public double getY(int slot) {
        return sourceInfo.getItems().get(slot).y;
    }

    @Override
    public int count() {
        return 2;
    }

    @Override
    public int mapIndex(int index) {
        // Fixed items map to slot 0 and the rest to slot 1, the two slots that count() reports.
        return sourceInfo.getItems().get(index).fixed ? 0 : 1;
    }

    @Override
    public boolean isFinished() {
        return false;
    }
}
