/*
 * Emits, as a single value, the item at a zero-based position of an observable source. Each
 * subscription wraps the downstream in an observer that counts items; on reaching the index it
 * disposes the upstream and succeeds, and on earlier completion it falls back to the default value
 * or a NoSuchElementException. fuse returns the observable form of the same operator, passed
 * through ErrorReporter2.wrap.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ElementAtSingle<T> extends Single<T> implements Fuseable<T> {
   final ObservableSource<T> source;
   final long index;
   final T defaultValue;

   public ElementAtSingle(ObservableSource<T> source, long index, T defaultValue) {
      this.source = source;
      this.index = index;
      this.defaultValue = defaultValue;
   }

   @Override
   protected void subscribeActual(SingleObserver<? super T> observer) {
      this.source.subscribe(new ElementAtObserver<>(observer, this.index, this.defaultValue));
   }

   @Override
   public Observable<T> fuse() {
      return ErrorReporter2.wrap(new ElementAtObservable<>(this.source, this.index, this.defaultValue, true));
   }

   static final class ElementAtObserver<T> implements Observer2<T>, Disposable {
      final SingleObserver<? super T> downstream;
      final long index;
      final T defaultValue;
      Disposable upstream;
      /**
       * Items seen before the current one; it is compared with index before being incremented, so
       * index 0 matches the first item.
       */
      long count;
      boolean done;

      ElementAtObserver(SingleObserver<? super T> downstream, long index, T defaultValue) {
         this.downstream = downstream;
         this.index = index;
         this.defaultValue = defaultValue;
      }

      @Override
      public void onSubscribe(Disposable disposable) {
         if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
         }

      }

      @Override
      public void onNext(T item) {
         if (!this.done) {
            long current = this.count;
            if (current == this.index) {
               // done is set before disposing and signalling, so any later onNext, onError or
               // onComplete from upstream never reaches downstream a second time.
               this.done = true;
               this.upstream.dispose();
               this.downstream.onSuccess(item);
            } else {
               this.count = current + 1L;
            }

         }
      }

      @Override
      public void onError(Throwable error) {
         if (this.done) {
            // An error after a terminal signal goes to ErrorReporter2.report instead of
            // downstream.
            ErrorReporter2.report(error);
         } else {
            this.done = true;
            this.downstream.onError(error);
         }
      }

      @Override
      public void onComplete() {
         if (!this.done) {
            this.done = true;
            T fallback = this.defaultValue;
            // A null default means the element is required, so a source with too few items ends
            // with NoSuchElementException; e.g. index 2 over two items.
            if (fallback != null) {
               this.downstream.onSuccess(fallback);
            } else {
               this.downstream.onError(new NoSuchElementException());
            }
         }

      }

      @Override
      public void dispose() {
         this.upstream.dispose();
      }

      @Override
      public boolean isDisposed() {
         return this.upstream.isDisposed();
      }
   }
}
