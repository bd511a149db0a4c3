package com.fennevio.ia.internal;

public class DataException extends Exception {
}
