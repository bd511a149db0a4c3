package com.fennevio.ia.internal;

public class KeySpecInputException extends Exception {
}
