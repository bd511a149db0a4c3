/*
 * Runs dense flow on an image pair: each process call sets the left and right images on their
 * pyramids, keeps two arrays of per-level data images sized to the layer count, prepares both
 * against the left pyramid and fills them through the scaler, then hands both pyramids and both
 * arrays to the processor, which writes the output. The level arrays persist between calls and are
 * reused while the layer count stays the same.
 */
package unnamed;

import java.lang.reflect.Array;

/**
 * Sets two images on their pyramids, scales the pyramid levels and passes them to a {@link PyramidProcessor}.
 */
public class PyramidPairProcessor<I extends Copyable<I>,D extends Copyable<D>>
        implements DenseFlow<I>
{

    D[] levelsA;
    D[] levelsB;

    PyramidProcessor<I,D> processor;
    Interpolator2<I, D> scaler;

    Pyramid<I> leftPyramid;
    Pyramid<I> rightPyramid;

    Class<D> dataClass;
    InputType<I> inputType;

    public PyramidPairProcessor(PyramidProcessor<I, D> processor, Interpolator2<I, D> scaler,
                                Pyramid<I> leftPyramid, Pyramid<I> rightPyramid,
                                Class<I> inputClass,
                                Class<D> dataClass)
    {
        this.processor = processor;
        this.scaler = scaler;
        this.leftPyramid = leftPyramid;
        this.rightPyramid = rightPyramid;
        this.dataClass = dataClass;
        this.inputType = InputType.of(inputClass);
    }

    @Override
    public void process(I left, I right, Raster output) {
        leftPyramid.setInput(left);
        rightPyramid.setInput(right);

        // Both pyramids must have the same layer count, since one pair of level arrays sized from
        // the left pyramid serves both.
        if( leftPyramid.getLayerCount() != rightPyramid.getLayerCount() )
            throw new IllegalArgumentException("Pyramids do not have the same number of layers!");

        // The arrays are rebuilt only when the layer count changes, each level starting as a 1x1
        // image; otherwise the images from the last call are reused.
        if( levelsA == null || levelsA.length != leftPyramid.getLayerCount() ) {
            // Array.newInstance is used because a generic D[] cannot be created directly, hence
            // the unchecked cast.
            levelsA = (D[])Array.newInstance(dataClass,leftPyramid.getLayerCount());
            levelsB = (D[])Array.newInstance(dataClass,leftPyramid.getLayerCount());
            for( int i = 0; i < levelsA.length; i++ ) {
                levelsA[i] = ArrayFactory.create(dataClass,1,1);
                levelsB[i] = ArrayFactory.create(dataClass,1,1);
            }
        }

        PyramidOps.prepare(leftPyramid,levelsA);
        PyramidOps.prepare(leftPyramid,levelsB);

        PyramidOps.scaleLevels(leftPyramid,scaler,levelsA,levelsB);

        processor.process(leftPyramid,levelsA,levelsB,rightPyramid,output);
    }

    @Override
    public InputType<I> getInputType() {
        return inputType;
    }
}
