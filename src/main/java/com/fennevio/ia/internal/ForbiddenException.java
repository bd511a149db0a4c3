package com.fennevio.ia.internal;

public class ForbiddenException extends Exception {
}
