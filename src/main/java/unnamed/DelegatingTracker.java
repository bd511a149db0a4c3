/*
 * Passes each CacheView call through to a CacheBackend, except getSettings, which returns the
 * Connectivity given to the constructor.
 */
package unnamed;

public class DelegatingTracker<T extends ImageBase<T>> implements CacheView<T>, Closeable2 {

  CacheBackend<T> delegate;
  /**
   * Held here rather than read from the delegate; nothing in this class changes it after
   * construction.
   */
  Connectivity settings;

  public DelegatingTracker(final CacheBackend<T> delegate, final Connectivity settings) {
    super();
    this.delegate = delegate;
    this.settings = settings;
  }

  @Override
  public InputType<T> currentState() {
    return delegate.currentState();
  }

  @Override
  public Connectivity getSettings() {
    return settings;
  }

  @Override
  public void applyUpdate(final T in, final IntPixelBuffer updates) {
    delegate.applyUpdate(in, updates);
  }

  @Override
  public int getCount() {
    return delegate.getCount();
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public void reset() {
    delegate.reset();
  }

}
