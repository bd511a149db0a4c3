package com.fennevio.ia.internal;

/**
 * The identifier of a client operation: the script attribute's name and the script type.
 */
public final class OperationDescriptor extends PbkdMacIntegrityCheck {
    public OperationDescriptor(String id, String type) {
        super(id, type);
    }
}
