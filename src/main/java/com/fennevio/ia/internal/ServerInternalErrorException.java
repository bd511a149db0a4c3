/*
 * An exception for server-side failures that carries an HTTP-style status, which defaults to 500.
 */
package com.fennevio.ia.internal;

public final class ServerInternalErrorException extends DERGraphicString {
   public ServerInternalErrorException() {
      // With no arguments: status 500, message "Server internal error", no cause.
      this("Server internal error", null);
   }

   public ServerInternalErrorException(int status, String message, Throwable cause) {
      // The status and message are wrapped in a DERIA5String and handed to the superclass together
      // with the cause.
      super(new DERIA5String(message, status), cause);
   }

   public ServerInternalErrorException(String message, Throwable cause) {
      this(500, message, cause);
   }
}
