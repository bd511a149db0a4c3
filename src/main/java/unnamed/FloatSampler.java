/*
 * Declares float reads from a sample source: by flat index, at x,y, at x,y with one to three extra
 * int arguments, or for any list of indices.
 */
package unnamed;

public interface FloatSampler extends ElementSampler {

	float get(int index);

	float sample2(int x, int y);

	float sample3(int x, int y, int excluded);

	float sample4(int x, int y, int excluded1, int excluded2);

	float sample5(int x, int y, int excluded1, int excluded2, int excluded3);

	float sampleN(int... indices);
}
