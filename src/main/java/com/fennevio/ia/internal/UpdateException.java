package com.fennevio.ia.internal;

public class UpdateException extends Exception {
}
