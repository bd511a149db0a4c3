package unnamed;

/**
 * A pool for floating point arrays of a fixed size.
 */
public class FloatArrayFactory extends ObjectPool<float[]> {
	public FloatArrayFactory(final int arraySize) {
		super(float[].class, () -> newFloatArray(arraySize));
	}

	private static float[] newFloatArray(int size) {
		return new float[size];
	}
}
