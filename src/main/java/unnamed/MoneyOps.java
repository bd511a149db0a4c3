/*
 * Operations on Fraction amounts within a Value; each arithmetic call may throw CodedException2,
 * and convert also takes a Currency.
 */
package unnamed;

import java.util.Currency;
import java.util.List;

public interface MoneyOps {
	boolean isZero();

	Fraction add(Value val, Fraction a) throws CodedException2;

	Fraction negate(Value val) throws CodedException2;

	Fraction convert(Value val, Fraction from, Fraction to, Currency currency) throws CodedException2;

	Fraction sum(Value val, List<Fraction> c) throws CodedException2;

	boolean isNegative();
}
