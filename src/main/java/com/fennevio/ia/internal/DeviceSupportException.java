package com.fennevio.ia.internal;

public class DeviceSupportException extends Exception {
}
