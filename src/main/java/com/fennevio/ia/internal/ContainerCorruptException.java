package com.fennevio.ia.internal;

public class ContainerCorruptException extends Exception {
}
