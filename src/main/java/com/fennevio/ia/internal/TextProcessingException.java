package com.fennevio.ia.internal;

public class TextProcessingException extends Exception {
}
