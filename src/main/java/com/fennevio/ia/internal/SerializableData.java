/*
 * Marker type with no members that makes implementing types Java-serializable.
 */
package com.fennevio.ia.internal;

import java.io.Serializable;

public interface SerializableData extends Serializable
{
}
