/*
 * Single operator that transforms the source's success value with a mapper before handing it
 * downstream. subscribeActual wraps each downstream observer in a new MapObserver, which passes
 * onSubscribe and onError through unchanged.
 */
package unnamed;

import java.util.Objects;

public final class MapSingle<T, R> extends Single<R>
{
  final SingleSource<? extends T> source;
  final Function<? super T, ? extends R> mapper;
  
  public MapSingle(SingleSource<? extends T> source, Function<? super T, ? extends R> mapper)
  {
    this.source = source;
    this.mapper = mapper;
  }
  
  @Override
  protected void subscribeActual(SingleObserver<? super R> observer)
  {
    this.source.subscribe(new MapObserver<>(observer, this.mapper));
  }
  
  static final class MapObserver<T, R>
    implements SingleObserver<T>
  {
    final SingleObserver<? super R> downstream;
    final Function<? super T, ? extends R> mapper;
    
    MapObserver(SingleObserver<? super R> downstream, Function<? super T, ? extends R> mapper)
    {
      this.downstream = downstream;
      this.mapper = mapper;
    }
    
    @Override
    public void onError(Throwable error)
    {
      this.downstream.onError(error);
    }
    
    @Override
    public void onSubscribe(Disposable disposable)
    {
      this.downstream.onSubscribe(disposable);
    }
    
    @Override
    public void onSuccess(T value)
    {
      // A mapper exception, or a null mapped value caught by requireNonNull, goes to onError
      // instead of onSuccess. Exceptions.throwIfFatal runs first, so anything it rethrows escapes
      // rather than being delivered.
      Object mapped;
      try
      {
        mapped = this.mapper.apply(value);
        Objects.requireNonNull(mapped, "The mapper function returned a null value.");
      }
      catch (Throwable error)
      {
        Exceptions.throwIfFatal(error);
        onError(error);
        return;
      }
      this.downstream.onSuccess((R) mapped);
    }
  }
}
