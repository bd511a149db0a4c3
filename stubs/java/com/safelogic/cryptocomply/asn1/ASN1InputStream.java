/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

public class ASN1InputStream extends org.bouncycastle.asn1.ASN1InputStream {
    public ASN1InputStream(byte[] input) {
        super(input);
    }

    public ASN1InputStream(InputStream input) {
        super(input);
    }

    /** Octet strings come back as this package's DEROctetString, the type callers cast to. */
    @Override
    public ASN1Primitive readObject() throws IOException {
        ASN1Primitive object = super.readObject();
        return object instanceof ASN1OctetString ? new DEROctetString(((ASN1OctetString) object).getOctets()) : object;
    }
}
