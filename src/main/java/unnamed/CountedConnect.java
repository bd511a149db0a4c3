/*
 * Wraps a connectable stream so that it connects only once a set number of subscribers have
 * subscribed. Every subscriber is attached to the source first, and a shared atomic counter
 * decides which single subscription triggers the connect.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountedConnect<T> extends Flux<T>
{
    final ConnectableStream<? extends T> source;
    final int threshold;
    final CompactConsumer<? super CompactDisposable> connection;
    final AtomicInteger subscribedCount;
    
    public CountedConnect(final ConnectableStream<? extends T> source, final int threshold, final CompactConsumer<? super CompactDisposable> connection) {
        this.source = source;
        this.threshold = threshold;
        this.connection = connection;
        this.subscribedCount = new AtomicInteger();
    }
    
    // Connects the source once the given number of subscribers has arrived
    @Override
    public void subscribeActual(final Subscriber<? super T> s) {
        this.source.subscribe(s);
        // Only the call whose increment lands exactly on threshold connects: with threshold 2, the
        // second subscriber connects and a third simply subscribes. The subscribe happens first,
        // so the subscriber that triggers connect already receives data.
        if (this.subscribedCount.incrementAndGet() == this.threshold) {
            this.source.connect(this.connection);
        }
    }
}
