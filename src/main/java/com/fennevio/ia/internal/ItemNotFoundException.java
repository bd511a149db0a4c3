package com.fennevio.ia.internal;

public class ItemNotFoundException extends Exception {
}
