/*
 * Builds an ASN1Sequence subtype from two DERBitString parts. The first is converted by
 * isExplicit.LICENSE and returned from valueOf, and the second is passed to main wrapped in
 * isEmpty.
 */
package com.fennevio.ia.internal;

import java.text.ParseException;

public final class TaggedSequence extends ASN1Sequence {

    private final isExplicit explicitPart;

    public TaggedSequence(DERBitString authItems, DERBitString itemsHash) throws ParseException {
        super();

        if (authItems == null) {
            throw new IllegalArgumentException("The first part must not be null");
        }

        try {
            explicitPart = isExplicit.LICENSE(authItems);
        } catch (ParseException e) {
            throw new ParseException("Invalid unsecured header: " + e.getMessage(), 0);
        }

        // The second part is checked only after the first is converted, so a bad first part is
        // reported even when the second is null.
        if (itemsHash == null) {
            throw new IllegalArgumentException("The second part must not be null");
        }

        main(new isEmpty(itemsHash));
    }

    @Override
    public final ASN1Primitive valueOf() {
        return explicitPart;
    }
}
