package com.fennevio.ia.internal;

public class ResourceNotFoundException extends Exception {
}
