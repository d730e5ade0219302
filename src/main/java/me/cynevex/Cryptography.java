/*
 * Sets up shared AES, RSA key-pair and RSA key-factory objects once, when the class is first
 * loaded, and turns encoded bytes into RSA public keys. If any algorithm is missing, the static
 * block logs the error and throws, which makes the class unusable.
 */
package me.cynevex;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyGenerator;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cryptography {

    private static final Logger LOGGER = LoggerFactory.getLogger(Cryptography.class.getName());

    private static final KeyGenerator AES_KEY_GENERATOR;
    private static final KeyPairGenerator RSA_KEY_PAIR_GENERATOR;
    private static final KeyFactory RSA_KEY_FACTORY;

    static {
        try {
            AES_KEY_GENERATOR = KeyGenerator.getInstance("AES");
            // 128-bit keys for every later call to this shared generator.
            Cryptography.AES_KEY_GENERATOR.init(128);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("Failed to initialize AES key generator", e);
            throw new RuntimeException(e);
        }

        try {
            RSA_KEY_PAIR_GENERATOR = KeyPairGenerator.getInstance("RSA");
            // 1024-bit modulus for every key pair made by this shared generator.
            Cryptography.RSA_KEY_PAIR_GENERATOR.initialize(1024);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("Failed to initialize RSA key pair generator", e);
            throw new RuntimeException(e);
        }

        try {
            RSA_KEY_FACTORY = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("Failed to initialize RSA key factory", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo encoded bytes; bytes that do not form a valid spec are
     * logged and yield null, so callers must check for null.
     */
    @Nullable
    public static PublicKey getRSAPublicKey(final byte[] key) {
        try {
            return RSA_KEY_FACTORY.generatePublic(new X509EncodedKeySpec(key));
        } catch (InvalidKeySpecException e) {
            LOGGER.error("Failed to generate public key from key spec", e);
            return null;
        }
    }

}
