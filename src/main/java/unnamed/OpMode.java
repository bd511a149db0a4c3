/*
 * Names two operating modes, STANDARD and PLUS_PLUS.
 */
package unnamed;

public enum OpMode {

    STANDARD,

    PLUS_PLUS
}
