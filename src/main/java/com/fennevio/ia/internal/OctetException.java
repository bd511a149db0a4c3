package com.fennevio.ia.internal;

public class OctetException extends Exception {
}
