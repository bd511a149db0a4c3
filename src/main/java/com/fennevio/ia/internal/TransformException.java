package com.fennevio.ia.internal;

public class TransformException extends Exception {
}
