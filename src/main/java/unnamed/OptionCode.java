package unnamed;

/**
 * A length given either as a fixed value or as a fraction of some total (e.g. of an image's size) that is
 * never below a minimum. A negative fraction means the fixed value is used.
 */
public class OptionCode implements Validatable {

	/** The fixed length, or the minimum of a relative one */
	public double length;

	/** Fraction of the total, or negative for a fixed length */
	public double fraction = -1;

	public OptionCode(double length, double fraction) {
		this.length = length;
		this.fraction = fraction;
	}

	/** A fixed length. */
	public static OptionCode fixed(double length) {
		return new OptionCode(length, -1);
	}

	public static OptionCode of(double length) {
		return fixed(length);
	}

	public static OptionCode value(double length) {
		return fixed(length);
	}

	public static OptionCode fromValue(double length) {
		return fixed(length);
	}

	/** A fraction of the total, at least minimum. */
	public static OptionCode range(double fraction, double minimum) {
		return new OptionCode(minimum, fraction);
	}

	public static OptionCode create(double fraction, double minimum) {
		return range(fraction, minimum);
	}

	/** The length for the given total: the fixed length, or the fraction of the total but at least the minimum. */
	/** The length for a total: the fixed length, or the fraction of the total but at least the length. */
	public double evaluate(double total) {
		return fraction < 0 ? length : Math.max(length, fraction * total);
	}

	public int toInt(double total) {
		return (int) (fraction < 0 ? length : Math.max(length, fraction * total));
	}

	public OptionCode setTo(OptionCode other) {
		this.length = other.length;
		this.fraction = other.fraction;
		return this;
	}

	@Override
	public void checkValidity() {
		Assertions.check(!Double.isNaN(length) && !Double.isNaN(fraction), "length and fraction must be numbers");
		Assertions.check(fraction <= 1, "fraction must be at most 1");
	}
}
