package com.fennevio.ia.internal;

public class DataItemFormatException extends Exception {
}
