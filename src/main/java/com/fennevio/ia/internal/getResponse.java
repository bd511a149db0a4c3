package com.fennevio.ia.internal;

public class getResponse extends Exception {
}
