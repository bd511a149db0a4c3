/*
 * Names four fitting modes as enum constants: NONE, FULL_VIEW, EXPAND and CENTER.
 */
package unnamed;

public enum FitMode { NONE, FULL_VIEW, EXPAND, CENTER }
