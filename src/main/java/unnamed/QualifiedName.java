/*
 * Holds a name with an optional qualifier, where a null qualifier marks an unqualified name.
 * Equality and hashing cover both fields, and toString joins them with a colon.
 */
package unnamed;

import java.util.Objects;

public class QualifiedName {

    @Nullable2
    public String qualifier;

    public String name;

    public QualifiedName(String name) {
        this.name = name;
    }

    /**
     * Takes the name first and the qualifier second, the same order as setNames.
     */
    public QualifiedName(String name, String qualifier) {
        this.name = name;
        this.qualifier = qualifier;
    }

    /**
     * Returns the qualifier when one is set, otherwise the name.
     */
    public String getFullName() {
        return qualifier == null ? name : qualifier;
    }

    public boolean isUnqualified() {
        return qualifier == null;
    }

    public QualifiedName copyFrom(QualifiedName c) {
        name = c.name;
        qualifier = c.qualifier;
        return this;
    }

    public QualifiedName setNames(String n, @Nullable2 String p) {
        name = n;
        qualifier = p;
        return this;
    }

    /**
     * name must be non-null here because it is dereferenced directly. The qualifier may be null on
     * either side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        QualifiedName qualifiedName = (QualifiedName) o;
        return name.equals(qualifiedName.name) && Objects.equals(qualifier, qualifiedName.qualifier);
    }

    @Override
    public int hashCode() {
        return (qualifier == null ? 0 : qualifier.hashCode()) | name.hashCode();
    }

    @Override
    public String toString() {
        // For name "x" and qualifier "ns" this gives "ns:x"; with no qualifier it gives just "x".
        return qualifier == null ? name : qualifier + ":" + name;
    }
}
