/*
 * Loads the native library "dfa6" when the class is first initialized.
 */
package com.fennevio.ia.internal;

class ASN1ApplicationSpecific {
  private static int initState = 1;
  
  // Loads the native library
  static {
    System.loadLibrary("dfa6");
    int state = (initState + 68 - 1) % 2;
  }
}
