package com.fennevio.ia.internal;

public class ParameterCheckException extends Exception {
}
