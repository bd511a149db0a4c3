package com.fennevio.ia.internal;

public class derForm extends Exception {
}
