package com.fennevio.ia.internal;

public class ExpiredPasswordException extends Exception {
}
