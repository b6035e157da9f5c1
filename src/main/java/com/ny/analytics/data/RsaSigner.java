package com.ny.analytics.data;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner {

    private static final byte[] privateKeyBytes = Base64.decode("YOUR_RSA_PRIVATE_KEY_BASE64");

    private static PrivateKey privateKey = null;
    private static byte[] keyMaterial = null;

    static {
        try{
            final PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(privateKeyBytes);
            keyMaterial = "YOUR_SECURITY_TOKEN".getBytes("UTF-8");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
        } catch (Exception ignore){
        }
    }

    /**
     * Returns the Base64 SHA256-with-RSA signature of the UTF-8 bytes, or null when signing fails
     * or no key was loaded. A null data value throws, because that exception is not caught.
     */
    private static String signData(String data) {
        byte[] signature;
        // Some providers throw a NullPointerException rather than InvalidKeyException for a null key.
        if (privateKey == null) {
            return null;
        }

        try {
            Signature sig = Signature.getInstance("SHA256WithRSA");
            sig.initSign(privateKey);
            sig.update(data.getBytes("UTF-8"));
            signature = sig.sign();
            return Base64.encode(signature);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException ignore) {
        }

        return null;
    }

    public static String sign(String data) {
        return signData(data);
    }
}
