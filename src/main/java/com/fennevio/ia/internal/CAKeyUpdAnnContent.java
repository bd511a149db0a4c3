package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lock policies: a lock type name and the policy's tags (maxCounter, initialDelay ...).
 * isLocked(int) tells whether a try count locks; authenticate(int, boolean) is called on each password try.
 */
public abstract class CAKeyUpdAnnContent extends LockPolicy {

    private String name;

    private final List<Parameter> tags = new ArrayList<>();

    public CAKeyUpdAnnContent(final String type) {
        super(type);
        this.name = type;
    }

    public CAKeyUpdAnnContent(final String type, final Parameter[] tags) {
        this(type);
        if (tags != null) {
            for (Parameter tag : tags) {
                save(tag);
            }
        }
    }

    @Override
    public String getType() {
        return name;
    }

    /**
     * Returns the tags as an array, as the store keeps them.
     */
    public final Parameter[] getParameters() {
        return tags.toArray(new Parameter[0]);
    }

    /**
     * Replaces the tags with the given ones.
     */
    public final void setParameters(final Parameter[] parameters) {
        tags.clear();
        for (int idx = 0; parameters != null && idx < parameters.length; ++idx) {
            save(parameters[idx]);
        }
    }

    /**
     * Sets the lock type name.
     */
    protected final void setType(final String type) {
        this.name = type;
    }

    /**
     * Returns the tag of that name, or null.
     */
    protected final Parameter lookup(final String tagName) {
        return ParameterUtils.findParameter(tags, tagName);
    }

    /**
     * Adds a tag; one of the same name is replaced.
     */
    protected final void save(final Parameter tag) {
        if (tag == null) {
            return;
        }
        tags.removeIf(t -> t != null && t.getId().equals(tag.getId()));
        tags.add(tag);
    }

    /**
     * Called on each password try with the failures counted so far.
     *
     * @param tryCount failed tries counted
     * @param failed true if this try failed
     */
    protected abstract void authenticate(int tryCount, boolean failed) throws AuthenticationException;

    /**
     * @return true if the try count locks access
     */
    public abstract boolean isLocked(int tryCount);
}
