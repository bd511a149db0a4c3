package com.fennevio.ia.internal;

public class ProvisioningFailedException extends Exception {
}
