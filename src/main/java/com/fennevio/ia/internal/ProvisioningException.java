package com.fennevio.ia.internal;

public class ProvisioningException extends Exception {
}
