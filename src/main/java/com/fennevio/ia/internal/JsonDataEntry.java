package com.fennevio.ia.internal;

import unnamed.JsonMap;

/**
 * Mutable record that pairs a numeric value and a name with a JsonMap of extra data; the fields
 * stay zero or null until they are set.
 */
public final class JsonDataEntry
{
  private long value;
  private String name;
  private JsonMap data;

  public final void setValue(long value)
  {
    this.value = value;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final long getValue()
  {
    return value;
  }

  public final String getName()
  {
    return name;
  }

  public final JsonMap getData()
  {
    return data;
  }

  public final void setData(JsonMap data)
  {
    this.data = data;
  }
}
