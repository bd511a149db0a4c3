package com.fennevio.ia.internal;

public class ScimNotFoundException extends Exception {
}
