package com.fennevio.ia.internal;

/**
 * Mutable holder for one string, which stays null until setValue is called.
 */
public final class ValueHolder
{
  private String value;

  public final String getValue()
  {
    return value;
  }

  public final void setValue(String value)
  {
    this.value = value;
  }
}
