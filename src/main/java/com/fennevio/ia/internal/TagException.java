package com.fennevio.ia.internal;

public class TagException extends Exception {
}
