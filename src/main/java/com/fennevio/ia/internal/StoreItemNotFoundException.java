package com.fennevio.ia.internal;

public class StoreItemNotFoundException extends Exception {
}
