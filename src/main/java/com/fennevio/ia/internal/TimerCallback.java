package com.fennevio.ia.internal;

/**
 * Work that TimerManagerAndroid runs on its own timer thread once its delay has passed.
 */
public interface TimerCallback extends Runnable {
}
