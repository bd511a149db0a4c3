package com.fennevio.ia.internal;

public class AlgorithmException extends Exception {
}
