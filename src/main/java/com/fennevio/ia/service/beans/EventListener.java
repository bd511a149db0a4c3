package com.fennevio.ia.service.beans;

/**
 * Receives the events the SDK raises during an operation (password prompts, progress) and answers them.
 */
public interface EventListener {
    EventResult onEventReceived(Event event);
}
