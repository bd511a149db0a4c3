package com.fennevio.ia.internal;

public class PolicySetupException extends Exception {
}
