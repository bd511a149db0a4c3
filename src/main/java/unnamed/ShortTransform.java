/*
 * Describes a short value, a float factor and a short-to-short transform.
 */
package unnamed;

public interface ShortTransform extends CharSequenceLike {

  short value();

  float getFactor();
  short transform(short serial);
}
