/*
 * Encrypts a string with an RSA public key taken from the application object and returns the
 * result as Base64 text. encrypt decodes getToken1 from Base64 into a string, and createPublicKey
 * decodes that string from Base64 again into X.509 key bytes. The ciphertext uses OAEP padding
 * with SHA-1. Any exception returns null, including input longer than the key allows.
 */
package com.tordetra.flyermaker.socialmediapostmaker.appinfo.crypto;

import android.util.Base64;

import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    /**
     * Encrypt the input with the public key
     *
     * @param input text to encrypt
     * @return the encrypted string. null if any errors occur
     */
    public static String encrypt(String input) {
        try {
            PublicKey key = createPublicKey("RSA", new String(Base64.decode(AppMainApplication.getInstance().getToken1(), Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(input.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output with newlines, so they are stripped to give one
            // unbroken string.
            return new String(Base64.encode(encryptedBytes, Base64.DEFAULT)).replace("\n", "");
        } catch (Exception e) {
            return null;
        }
    }

    private static PublicKey createPublicKey(String type, String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] keyBytes;
        keyBytes = Base64.decode(key, Base64.DEFAULT);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory factory = KeyFactory.getInstance(type);
        return factory.generatePublic(keySpec);
    }
}
