package com.fennevio.ia.internal;

public class ContainerAccessException extends Exception {
}
