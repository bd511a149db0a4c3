package com.fennevio.ia.internal;

public class ProtectionPolicyNotEnabledException extends Exception {
}
