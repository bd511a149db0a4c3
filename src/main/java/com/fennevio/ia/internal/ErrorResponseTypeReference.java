/*
 * Captures the ErrorResponse type for Jackson so ScimClient can deserialize error bodies.
 */
package com.fennevio.ia.internal;

import com.fasterxml.jackson.core.type.TypeReference;

final class ErrorResponseTypeReference extends TypeReference<ErrorResponse> {
    ErrorResponseTypeReference() {
    }
}
