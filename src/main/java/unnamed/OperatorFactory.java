/*
 * Declares a factory that builds a typed Codec2 from an ObjectStore and the TypeInfo of its
 * source.
 */
package unnamed;

public interface OperatorFactory {

	<T> Codec2<T> create(ObjectStore initialState, TypeInfo<T> sourceInfo);
}
