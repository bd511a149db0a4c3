/*
 * Gives every pixel the same weight: the reciprocal of the sample count of a doubled grid, 2*width
 * by 2*height, plus one in each direction when halfPixel is set.
 */
package unnamed;

/**
 * Implementation of {@link PixelWeights} that assumes a uniform weight.
 */
public class PixelGrid2 implements PixelWeights {
	int width, height;
	float weight;
	boolean halfPixel;

	public PixelGrid2() {
	}

	public PixelGrid2(int width, int height, boolean halfPixel) {
		configure(width,height,halfPixel);
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public boolean isHalfPixel() {
		return halfPixel;
	}

	@Override
	public float getWeightAt(int x, int y) {
		return weight;
	}

	@Override
	public float getWeight(int index) {
		return weight;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void configure( int width , int height , boolean halfPixel ) {
		this.width = width;
		this.height = height;
		this.halfPixel = halfPixel;

		// For width 3 and height 2 without halfPixel, w=6, h=4 and the weight is 1/24; with
		// halfPixel it is 1/35.
		int w = 2*width;
		int h = 2*height;

		if( halfPixel ) {
			w++;
			h++;
		}

		this.weight = 1.0f /(w*h);
	}
}
