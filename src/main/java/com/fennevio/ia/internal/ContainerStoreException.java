package com.fennevio.ia.internal;

public class ContainerStoreException extends Exception {
}
