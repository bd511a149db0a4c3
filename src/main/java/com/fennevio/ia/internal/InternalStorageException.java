package com.fennevio.ia.internal;

public class InternalStorageException extends Exception {
}
