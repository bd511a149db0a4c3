package unnamed;

import java.util.List;

public interface EntryProvider<T extends Copyable<T>> {
  /**
   * Get all current entrys of this provider
   */
  public List<Sample4> getEntries();

  public void addObserver(InputHolder<T> observer);
}
