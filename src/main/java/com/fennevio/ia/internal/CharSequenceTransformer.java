/*
 * Turns one character sequence into another using a password, failing with TransformException.
 */
package com.fennevio.ia.internal;

public abstract interface CharSequenceTransformer
{
  public abstract CharSequence transform(CharSequence input, char[] password)
    throws TransformException;
}
