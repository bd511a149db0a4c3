/*
 * Declares a char symbol, a one-argument double function and a standalone value.
 */
package unnamed;

public interface ValueFunction extends CharSequenceLike {
   char getSymbol();

  double evaluate(double x);

  double value();
}
