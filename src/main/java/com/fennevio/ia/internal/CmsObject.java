package com.fennevio.ia.internal;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * A transaction status signed as CMS SignedData: the content is encapsulated, the signer named by
 * the subject key identifier of its RSA public key (RFC 5280, method 1), and the result serialized
 * as Base64 of its DER encoding.
 */
final class CmsObject {
    private final CmsHeader header;
    private final CmsPayload payload;
    private CMSSignedData signed;

    CmsObject(CmsHeader header, CmsPayload payload) {
        this.header = header;
        this.payload = payload;
    }

    void sign(CmsSigner signer) throws GeneralSecurityException, OperatorCreationException, CMSException {
        JcaContentSignerBuilder builder = new JcaContentSignerBuilder(header.getScheme().algorithm);
        if (signer.getContext().getProvider() != null) {
            builder.setProvider(signer.getContext().getProvider());
        }
        ContentSigner contentSigner = builder.build(signer.getKey());
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(contentSigner, subjectKeyId(signer)));
        signed = generator.generate(new CMSProcessableByteArray(payload.toBytes()), true);
    }

    private static byte[] subjectKeyId(CmsSigner signer) throws GeneralSecurityException {
        if (!(signer.getKey() instanceof RSAPrivateCrtKey)) {
            throw new GeneralSecurityException("The signing key gives no public key to name the signer");
        }
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) signer.getKey();
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        return new JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey).getKeyIdentifier();
    }

    String serialize() throws IOException {
        if (signed == null) {
            throw new IllegalStateException("The status is not signed yet");
        }
        return Base64.getEncoder().encodeToString(signed.getEncoded());
    }
}
