// Stand-in for the platform's symmetric encryption helper: AES-GCM with a random IV put in front.
// The key comes from the system property calnera.security.key (Base64, 16/24/32 bytes); without it
// a key is drawn at start-up, so values only decrypt within the same run.
package com.calnera.util;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Security {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final SecretKey KEY = key();
    private static final int IV_LENGTH = 12;

    private Security() { }

    private static SecretKey key() {
        String configured = System.getProperty("calnera.security.key");
        if (configured != null && !configured.isEmpty()) {
            return new SecretKeySpec(Base64.getDecoder().decode(configured), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, RANDOM);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
    }

    public static byte[] deCrypt(byte[] data) throws GeneralSecurityException {
        if (data == null || data.length < IV_LENGTH) {
            throw new GeneralSecurityException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
