package com.fennevio.ia.internal;

import java.security.SecureRandom;

/**
 * Manages SecureRandom instance.
 */
public class SecureRandomProvider {

    /**
     * Created eagerly when the class loads; the private constructor prevents other instances.
     */
    private static SecureRandomProvider INSTANCE = new SecureRandomProvider();
    private SecureRandom secureRandom;

    private SecureRandomProvider() {
    }

    /**
     * Returns singleton instance of this class.
     *
     * @return singleton instance of this class
     */
    public static SecureRandomProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Returns SecureRandom instance.
     *
     * @return SecureRandom instance
     * @throws InternalErrorException
     *             if secure random instance has not been set yet
     */
    public final SecureRandom getSecureRandom() throws InternalErrorException {
        // Getter and setter both lock on the class object, so a value set on one thread is seen by
        // the others.
        synchronized (SecureRandomProvider.class) {
            // The constructor leaves it unset, so setSecureRandom must run first; setting null
            // makes reads throw again.
            if (this.secureRandom == null) {
                throw new InternalErrorException("secureRandom is null");
            }
            return secureRandom;
        }
    }

    /**
     * Set secure random.
     *
     * @param secureRandom
     *            secure random
     */
    public final void setSecureRandom(SecureRandom secureRandom) {
        synchronized (SecureRandomProvider.class) {
            this.secureRandom = secureRandom;
        }
    }

}
