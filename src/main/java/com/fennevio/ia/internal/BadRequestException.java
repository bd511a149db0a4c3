package com.fennevio.ia.internal;

public class BadRequestException extends Exception {
}
