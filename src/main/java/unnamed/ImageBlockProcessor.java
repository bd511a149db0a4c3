/*
 * Gathers oriented sample points for one square block of a byte mask. Each nonzero mask pixel
 * becomes a point at its image coordinates, with an angle computed from the values of the two
 * planes at that position.
 */
package unnamed;

public class ImageBlockProcessor extends BlockProcessor<PlaneD> {

	public ImageBlockProcessor(int measureSize, int margin,
			Projector<LineFit, OrientedPoint> projector) {
		super(measureSize, margin, projector);
	}

	@Override
	protected void processBlock(int startIndex, int x, int y, PlaneD d0, PlaneD d1, ByteImage target) {
		// Reset first so that samples holds only this block's points.
		samples.reset();
		for(int j = 0;j<blockSize;j++) {
			// Row j of the block starts at startIndex plus j full target strides.
			for(int i = 0, index = target.stride * j + startIndex;i<blockSize;i++,index++) {
				if(target.data[index] != 0) {
					final OrientedPoint sample = samples.grow();
					final int outX = x+i;
					final int outY = y+j;
					sample.set(outX, outY);
					int v0 = d0.getValue(outX, outY);
					int v1 = d1.getValue(outX, outY);
					sample.angle = (float) AngleUtil.direction(v1, v0);
				}
			}
		}

	}

}
