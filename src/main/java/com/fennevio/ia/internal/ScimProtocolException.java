package com.fennevio.ia.internal;

public class ScimProtocolException extends Exception {
}
