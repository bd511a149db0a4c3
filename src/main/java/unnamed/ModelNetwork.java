/*
 * Runs each input through the mixer into one reused 3×3 buffer, hands that buffer to the codec,
 * then has the codec write every layer into output in turn, passing the int each codec.b call
 * returns on as the next call's i.
 */
package unnamed;

import java.util.List;

public class ModelNetwork implements dx2 {

	protected DoubleMatrix buffer = new DoubleMatrix(3, 3);

	protected y96<DoubleMatrix> mixer;
	protected jb6 codec;

	protected List<la> layers;

	public ModelNetwork(@rl6 y96<DoubleMatrix> mx, jb6 codec) {
		// A null mixer is replaced by a z96 built with 9.
		this.mixer = (mx == null) ? new z96(9) : mx;
		this.codec = codec;
	}

	@Override
	public int a() {
		return this.mixer.b();
	}

	@Override
	public void d(double[] input, double[] output) {

		this.mixer.a(input, buffer);
		this.codec.c(this.buffer);
		int i = 0;

		// layers must be set through setLayers before d or j runs; an empty list leaves output
		// untouched.
		for(int index = 0; index < layers.size(); index++) {
			la layer = layers.get(index);
			i = codec.b(layer, output, i);
		}
	}

	@Override
	public int j() {
		return layers.size() * codec.a();
	}

	public void setLayers(List<la> layers) {
		this.layers = layers;
	}

}
