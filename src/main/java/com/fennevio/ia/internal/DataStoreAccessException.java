package com.fennevio.ia.internal;

public class DataStoreAccessException extends Exception {
}
