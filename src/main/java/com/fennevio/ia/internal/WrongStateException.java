package com.fennevio.ia.internal;

public class WrongStateException extends Exception {
}
