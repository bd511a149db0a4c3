/*
 * Lists the four interpolation schemes available to callers.
 */
package unnamed;

public enum InterpolationMethod {
   NEAREST_NEIGHBOR,
   BILINEAR,
   BICUBIC,
   POLYNOMIAL4;
}
