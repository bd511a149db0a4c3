package unnamed;

import java.lang.annotation.Annotation;
import java.util.List;

/**
* Represents one property to be set or get on an object.
* Like {@link java.lang.reflect.Field} or {@link java.lang.reflect.Method}
* but with greater control over how to get or set it.
*/
public abstract class Property
implements
       Comparable<Property> {
  private final String name;
  private final Class<?> type;

  /**
   * Name and type should be non-null, because equals, hashCode and compareTo dereference them.
   */
  public Property(String name, Class<?> typ) {
  	this.name=name;
  	this.type=typ;
  }

   /**
   * @return This property in a displayable format.
   */
   @Override
  public String toString() { 
  	return getName()+" of "+getType(); 
  }

  /**
   * @return the type of this property.
   */
  public Class<?> getType() { 
  	return type; 
  }

  /**
   * Method that will fetch the value.
   */
  public abstract Object get(Object obj);

  /**
   * Method that will update the value.
   */
  public abstract void set(Object obj, Object val) throws Exception;

  /** @return <code>true</code> if this property allows the value to be read. */
  public boolean isReadable() { return true; }

  /** @return <code>true</code> if this property allows the value to be updated. */
  public boolean isWritable() { return true; }

  /** @return the name of this property. */
  public String getName() { return name; }

  /**
   * @return the parameter types of this property.
   */
  public abstract Class<?>[] getParameterTypes();

  /**
   * @param annotationClass Class of annotation.
   * @return The annotation on this property, or <code>null</code> if not
   *         found.
   */
  public abstract <T extends Annotation> T getAnnotation(Class<T> annotationClass);

  /**
   * @return A list of annotations on this property.
   */
  public abstract List<Annotation> getAnnotations();

  /**
   * Ordering is by name only, so two properties with the same name but different types compare as
   * 0 without being equal, and a sorted set keeps just one of them.
   */
  @Override
  public int compareTo(Property p) { return getName().compareTo(p.getName()); }

  @Override
  public boolean equals(Object o) {
    // Using instanceof lets properties of different subclasses be equal when name and type match.
    if (!(o instanceof Property)) return false;

    Property p = (Property) o;

    return (getName().equals(p.getName()) && getType().equals(p.getType()));
  }

  /**
   * The hash combines exactly the fields equals compares, which keeps the two consistent.
   */
  @Override
  public int hashCode() { return getName().hashCode() + getType().hashCode(); }
}
