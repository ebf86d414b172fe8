// Stand-in for Braintree's client-side encryption library, which is not served: it RSA-encrypts one
// card field at a time with the public key that the payment server hands out (base64 X.509 DER).
package com.braintreegateway.encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Braintree {

    private final PublicKey publicKey;

    public Braintree(String publicKey) {
        try {
            byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
            this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad public key", e);
        }
    }

    /** Encrypts one field; the server decrypts it with its private key. */
    public String encrypt(String data) {
        try {
            // Encrypts the field with RSA alone; Braintree's own library encrypts it under a
            // random AES key and RSA-encrypts that key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }
}
