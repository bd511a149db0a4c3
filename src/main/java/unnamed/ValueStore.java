/*
 * Declares reads and writes keyed by a RegistrationRequest2. Each operation has a variant that
 * takes RequestOptions as an extra argument.
 */
package unnamed;

public interface ValueStore
{
    RegistrationResponse get(final RegistrationRequest2 req);

    RegistrationResponse getWith(final RegistrationRequest2 request,
        final RequestOptions response);

    void put(final RegistrationRequest2 request, final ResultCallback3 conf);

    void putWith(final RegistrationRequest2 request, final ResultCallback3 value,
        final RequestOptions options);
}
