package com.fennevio.ia.internal;

public class getOtherCertTag extends Exception {
}
