package com.fennevio.ia.internal;

public class ScimConnectionException extends Exception {
}
