package com.fennevio.ia.internal;

public class InvalidInputException extends Exception {
}
