/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x509;

import java.util.Date;
import java.util.Locale;

public class Time extends org.bouncycastle.asn1.x509.Time {
    public Time(Date time, Locale locale) {
        super(time, locale);
    }
}
