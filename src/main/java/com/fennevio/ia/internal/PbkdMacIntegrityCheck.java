package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Identifier;

import java.io.Serializable;

/**
 * An object identified by an ID and a type.
 */

public abstract class PbkdMacIntegrityCheck  implements Identifier, Serializable {
    private String type;
    private String id;

    /**
     * Constructs.
     */
    public PbkdMacIntegrityCheck() {}

    /**
     * Constructs the object with the indicated ID and type.
     *
     * @param id The object ID.
     * @param type The object type.
     */
    public PbkdMacIntegrityCheck(final String id, final String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Shallow copy; the clone shares the id and type strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof PbkdMacIntegrityCheck) {
            final PbkdMacIntegrityCheck that = (PbkdMacIntegrityCheck) obj;
            return (this.id == null ? that.id == null : this.id.equals(that.id))
                    && (this.type == null ? that.type == null : this.type.equals(
                    that.type));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * (this.id == null ? 0 : this.id.hashCode())
                + (this.type == null ? 0 : this.type.hashCode());
    }

    /**
     * Returns the ID of this object
     *
     * @return The ID of this object
     */
    public final String getId() {
        return this.id;
    }

    /**
     * Returns the type of this object
     *
     * @return The type of this object
     */
    public final String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        String classpath = this.getClass().getName();
        // Keeps the text after the last dot, e.g. "a.b.Foo" becomes "Foo".
        String name = classpath.substring(classpath.lastIndexOf('.') + 1);
        return new StringBuffer(name)
                .append("(ID=")
                .append(this.id)
                .append(", TYPE=")
                .append(this.type)
                .append(")")
                .toString();
    }
}
