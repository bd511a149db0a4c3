/*
 * Extends Validatable3 with a getter that returns an ApiResult handle.
 */
package unnamed;

public interface SourceHolder extends Validatable3 {

	ApiResult getHandle();
}
