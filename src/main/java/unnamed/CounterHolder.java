/*
 * Adds an atomic long counter to the fields of CounterBase.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

class CounterHolder extends CounterBase {
	final AtomicLong counter = new AtomicLong();
}
