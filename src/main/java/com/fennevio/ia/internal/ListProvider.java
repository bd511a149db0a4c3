/*
 * Exposes a set of IntegerList and a set of ParameterList, inheriting OutputAware over
 * BEROutputStream.
 */
package com.fennevio.ia.internal;

import java.util.Set;

public abstract interface ListProvider extends OutputAware<BEROutputStream>
{
  public abstract Set<IntegerList> getGetIntegerList();

  public abstract Set<ParameterList> getParameterLists();
}
