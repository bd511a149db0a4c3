package com.fennevio.ia.internal;

public class ResponseException extends Exception {
}
