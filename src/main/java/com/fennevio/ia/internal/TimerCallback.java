package com.fennevio.ia.internal;

/**
 * Work that TimerManagerAndroid runs on the main looper once its delay has passed.
 */
public interface TimerCallback extends Runnable {
}
