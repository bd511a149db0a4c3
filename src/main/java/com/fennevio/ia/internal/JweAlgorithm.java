package com.fennevio.ia.internal;

/**
 * JSON Web Encryption (JWE) encryption and key management algorithms.
 */
public final class JweAlgorithm extends com.nimbusds.jose.Algorithm {
    /**
     * RSAES-PKCS1-V1_5.
     */
    private static JweAlgorithm RSA1_5 = new JweAlgorithm("RSA1_5", Requirement.REQUIRED);

    /**
     * RSAES OAEP using default parameters.
     */
    private static JweAlgorithm RSA_OAEP = new JweAlgorithm("RSA-OAEP", Requirement.OPTIONAL);

    /**
     * RSAES OAEP using SHA-256 and MGF1 with SHA-256.
     */
    private static JweAlgorithm RSA_OAEP_256 = new JweAlgorithm("RSA-OAEP-256", Requirement.OPTIONAL);

    /**
     * AES Key Wrap using 128 bit keys.
     */
    private static JweAlgorithm A128KW = new JweAlgorithm("A128KW", Requirement.RECOMMENDED);

    /**
     * AES Key Wrap using 192 bit keys.
     */
    private static JweAlgorithm A192KW = new JweAlgorithm("A192KW", Requirement.OPTIONAL);

    /**
     * AES Key Wrap using 256 bit keys.
     */
    private static JweAlgorithm A256KW = new JweAlgorithm("A256KW", Requirement.RECOMMENDED);

    /**
     * Direct use of a shared symmetric key as the CEK.
     */
    public static final JweAlgorithm DIR = new JweAlgorithm("dir", Requirement.RECOMMENDED);

    /**
     * Elliptic Curve Diffie-Hellman Ephemeral Static.
     */
    private static JweAlgorithm ECDH_ES = new JweAlgorithm("ECDH-ES", Requirement.RECOMMENDED);

    /**
     * ECDH-ES using Concat KDF and CEK wrapped with "A128KW".
     */
    private static JweAlgorithm ECDH_ES_A128KW = new JweAlgorithm("ECDH-ES+A128KW", Requirement.RECOMMENDED);

    /**
     * ECDH-ES using Concat KDF and CEK wrapped with "A192KW".
     */
    private static JweAlgorithm ECDH_ES_A192KW = new JweAlgorithm("ECDH-ES+A192KW", Requirement.OPTIONAL);

    /**
     * ECDH-ES using Concat KDF and CEK wrapped with "A256KW".
     */
    private static JweAlgorithm ECDH_ES_A256KW = new JweAlgorithm("ECDH-ES+A256KW", Requirement.RECOMMENDED);

    /**
     * Key wrapping with AES GCM using 128 bit keys.
     */
    private static JweAlgorithm A128GCMKW = new JweAlgorithm("A128GCMKW", Requirement.OPTIONAL);

    /**
     * Key wrapping with AES GCM using 192 bit keys.
     */
    private static JweAlgorithm A192GCMKW = new JweAlgorithm("A192GCMKW", Requirement.OPTIONAL);

    /**
     * Key wrapping with AES GCM using 256 bit keys.
     */
    private static JweAlgorithm A256GCMKW = new JweAlgorithm("A256GCMKW", Requirement.OPTIONAL);

    /**
     * PBES2 with HMAC SHA-256 and "A128KW" wrapping.
     */
    private static JweAlgorithm PBES2_HS256_A128KW = new JweAlgorithm("PBES2-HS256+A128KW", Requirement.OPTIONAL);

    /**
     * PBES2 with HMAC SHA-384 and "A192KW" wrapping.
     */
    private static JweAlgorithm PBES2_HS384_A192KW = new JweAlgorithm("PBES2-HS384+A192KW", Requirement.OPTIONAL);

    /**
     * PBES2 with HMAC SHA-512 and "A256KW" wrapping.
     */
    private static JweAlgorithm PBES2_HS512_A256KW = new JweAlgorithm("PBES2-HS512+A256KW", Requirement.OPTIONAL);

    /**
     * Used by parse for names that match no predefined algorithm.
     */
    private JweAlgorithm(String name) {
        super(name);
    }

    private JweAlgorithm(String name, Requirement req) {
        super(name, com.nimbusds.jose.Requirement.valueOf(req.name()));
    }

    /**
     * Parses a JSON Web Encryption (JWE) encryption and key management
     * algorithm from the specified string. If the name matches one of the
     * predefined algorithms, that instance is returned. Else it returns a new
     * JWE encryption and key management algorithm.
     *
     * @param value The string to parse. Must not be {@code null}.
     *
     * @return The JWE encryption and key management algorithm.
     */
    public static JweAlgorithm parse(final String value) {
        // Matching is exact and case-sensitive: "dir" returns DIR, but "DIR" falls through to a
        // new instance. A null value throws NullPointerException here. Only DIR is public, so the
        // other predefined instances are reachable only through this method. Known names always
        // return the same shared instance. Each check compares against a predefined name, so
        // adding an algorithm needs both a constant and a branch here.
        if (value.equals(RSA1_5.getName())) {
            return RSA1_5;
        }
        if (value.equals(RSA_OAEP.getName())) {
            return RSA_OAEP;
        }
        if (value.equals(RSA_OAEP_256.getName())) {
            return RSA_OAEP_256;
        }
        if (value.equals(A128KW.getName())) {
            return A128KW;
        }
        if (value.equals(A192KW.getName())) {
            return A192KW;
        }
        if (value.equals(A256KW.getName())) {
            return A256KW;
        }
		if (value.equals(DIR.getName())) {
			return DIR;
		}
        if (value.equals(ECDH_ES.getName())) {
            return ECDH_ES;
        }
        if (value.equals(ECDH_ES_A128KW.getName())) {
            return ECDH_ES_A128KW;
        }
        if (value.equals(ECDH_ES_A192KW.getName())) {
            return ECDH_ES_A192KW;
        }
        if (value.equals(ECDH_ES_A256KW.getName())) {
            return ECDH_ES_A256KW;
        }
        if (value.equals(A128GCMKW.getName())) {
            return A128GCMKW;
        }
        if (value.equals(A192GCMKW.getName())) {
            return A192GCMKW;
        }
        if (value.equals(A256GCMKW.getName())) {
            return A256GCMKW;
        }
        if (value.equals(PBES2_HS256_A128KW.getName())) {
            return PBES2_HS256_A128KW;
        }
        if (value.equals(PBES2_HS384_A192KW.getName())) {
            return PBES2_HS384_A192KW;
        }
        if (value.equals(PBES2_HS512_A256KW.getName())) {
            return PBES2_HS512_A256KW;
        }
        // An unknown name produces a distinct object on every call, so comparing such results by
        // identity never matches.
        return new JweAlgorithm(value);
    }
}
