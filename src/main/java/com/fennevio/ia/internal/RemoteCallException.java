package com.fennevio.ia.internal;

public class RemoteCallException extends Exception {
}
