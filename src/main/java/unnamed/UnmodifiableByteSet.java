package unnamed;

import java.io.Serializable;

/**
* Unmodifiable view of a {@link ByteSet} whose {@link #equals(Object)} and
* {@link #hashCode()} follow the wrapped set.
*/
public class UnmodifiableByteSet extends UnmodifiableByteCollection
implements
       ByteSet,
       Serializable {
  private static final long serialVersionUID = -9215047833775013803L;

  public UnmodifiableByteSet(ByteSet s) { super(s); }

  @Override
  public boolean equals(Object o) {return o==this||collection.equals(o);}

  @Override
  public int hashCode() {return collection.hashCode();}

}
