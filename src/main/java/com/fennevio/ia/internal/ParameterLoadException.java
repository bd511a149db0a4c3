package com.fennevio.ia.internal;

public class ParameterLoadException extends Exception {
}
