/*
 * Parses a number with an optional unit suffix and converts it to other units.
 */
package unnamed;

import java.util.Objects;

public class Quantity {
	public Unit unit;
	public double value;

	public Quantity(String literal) {
		this(literal, Unit.UNKNOWN);
	}

	public Quantity(String literal, Unit defaultUnit) {
		unit = defaultUnit;

		// The first unit in values() order whose abbreviation ends the literal wins and is
		// stripped; if none matches, defaultUnit stays, and parseDouble throws
		// NumberFormatException when the remaining text is not a number.
		for (Unit u : Unit.values()) {
			if (literal.endsWith(u.abbreviation)) {
				unit = u;
				literal = literal.substring(0, literal.length() - u.abbreviation.length());
				break;
			}
		}

		value = Double.parseDouble(literal);
	}

	public double convertTo(Unit targetUnit) {
		if (unit == null) return value;
		else return unit.convert(value, targetUnit);
	}

	public Unit getUnit() {
		return Objects.requireNonNull(unit);
	}

	@Override
	public String toString() {
		if (unit == null) return value + "";
		else return value + unit.abbreviation;
	}
}
