package unnamed;

/**
 * A complex number with float parts.
 */
public class Vertex {

	public float real;

	public float imag;

	public Vertex() {
	}

	public Vertex(float real, float imag) {
		this.real = real;
		this.imag = imag;
	}

	@Override
	public String toString() {
		return imag == 0 ? String.valueOf(real) : real + (imag < 0 ? " - " : " + ") + Math.abs(imag) + "i";
	}
}
