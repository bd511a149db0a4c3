package com.fennevio.ia.internal;

public class getCaPubs extends Exception {
}
