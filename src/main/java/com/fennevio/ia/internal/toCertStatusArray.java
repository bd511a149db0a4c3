package com.fennevio.ia.internal;

public class toCertStatusArray extends Exception {
}
