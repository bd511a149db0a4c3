/*
 * HTTP 409 Conflict error; the two-argument form also stores a detail on its error.
 */
package com.fennevio.ia.internal;

public final class ConflictException extends HttpStatusException
{
  public ConflictException()
  {
    super(409);
  }

  public ConflictException(String detail, String message)
  {
    super(409, message);
    getError().setDetail(detail);
  }
}
