package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

/**
 * The certification request the SDK makes for a device key, through the backend it picks.
 */
public class DeviceCsrTest {

    @Test
    public void requestIsSignedByTheKeyAndNamesTheSubject() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        // The backend's random source registers its provider, as the store set-up does first.
        CryptoProvider.getInstance().getRandom();

        BaseProvider provider = BaseProvider.getInstance();
        assertTrue(provider instanceof CertificateProvider);
        String csr = provider.createCertificateBase64(keyPair, "CN=device+1/a,O=Bank", "1.2.840.113549.1.1.11", null);

        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getDecoder().decode(csr));
        assertEquals(new X500Principal("CN=device-1_a,O=Bank"), new X500Principal(request.getSubject().getEncoded()));
        assertEquals("1.2.840.113549.1.1.11", request.getSignatureAlgorithm().getAlgorithm().getId());
        assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(keyPair.getPublic())));
        assertArrayEquals(keyPair.getPublic().getEncoded(), request.getSubjectPublicKeyInfo().getEncoded());

        try {
            provider.createCertificateBase64(keyPair, "CN=device", "1.2.840.10045.4.3.2", null);
            fail("only the three RSA signature algorithms are accepted");
        } catch (CryptoException expected) {
        }
    }
}
