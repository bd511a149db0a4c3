/*
 * Subscriber contract adding a non-throwing error attempt, a serialized view, a requested-amount
 * query and cancellation state.
 */
package unnamed;

public interface CancellableSubscriber<T> extends BaseSubscriber<T> {
   void onSubscribe(@Nullable3 Disposable disposable);

   void onNext(@Nullable3 Cancellable payload);

   boolean tryOnError(@NonNull2 Throwable error);

   @NonNull2
   CancellableSubscriber<T> serialize();

   long getRequested();

   boolean isCancelled();
}
