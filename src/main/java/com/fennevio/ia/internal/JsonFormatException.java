package com.fennevio.ia.internal;

public class JsonFormatException extends Exception {
}
