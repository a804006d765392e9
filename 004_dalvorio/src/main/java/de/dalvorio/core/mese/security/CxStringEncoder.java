package de.dalvorio.core.mese.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the clients store (application, admin, gateway and questionnaire
 * passwords) with AES and decrypts what it encrypted. A result is Base64 of an IV followed by the
 * cipher text; the IV is taken from a hash of the text, so the same text always encrypts the same
 * (the editor compares stored passwords to tell whether a questionnaire changed).
 */
public class CxStringEncoder implements ICxStringEncoder {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key;

    private static synchronized SecretKeySpec getKey() throws GeneralSecurityException {
        if (key == null) {
            PBEKeySpec spec = new PBEKeySpec(CxStringEncoder.class.getName().toCharArray(),
                    "mQuest".getBytes(StandardCharsets.UTF_8), 1000, 128);
            key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), "AES");
        }
        return key;
    }

    public String encrypt(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] text = str.getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(text), 0, iv, 0, IV_LENGTH);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text);
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(result);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }

    public String decrypt(String str) throws GeneralSecurityException {
        // the clients store an empty password unencrypted (no password set)
        if (str == null || str.length() == 0) {
            return str;
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(str);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not an encrypted string", e);
        }
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Not an encrypted string");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
