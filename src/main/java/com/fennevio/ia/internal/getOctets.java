package com.fennevio.ia.internal;

public class getOctets extends Exception {
}
