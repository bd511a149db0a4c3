package com.fennevio.ia.internal;

public class ComponentInitException extends Exception {
}
