package com.fennevio.ia.internal;

public class UnexpectedResponseException extends Exception {
}
