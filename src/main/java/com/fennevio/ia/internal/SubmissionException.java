package com.fennevio.ia.internal;

public class SubmissionException extends Exception {
}
