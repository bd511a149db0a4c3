package com.fennevio.ia.internal;

public class ObjectNotFoundException extends Exception {
}
