/*
 * Kinds of parameter values: matrices, scalars, or sequences of integers.
 */
package unnamed;

public enum ParameterKind
{
	MATRIX,
	SCALAR,
	INTEGER_SEQUENCE
}
