/*
 * Wraps one SharedPreferences file so that strings are stored AES/CBC-encrypted. The constructor
 * hashes the secure key with SHA-256 to build the AES key, put encrypts each value with a fresh
 * random IV, and getString decrypts it. Every public method maps the caller's key through toKey
 * first, so reads, writes, checks and removals all reach the same entry whether or not names are
 * encrypted.
 */
package com.bravadex.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String store over a private SharedPreferences file. Values are encrypted with AES under a key
 * derived from the given secure key; with encryptKeys the preference names are encrypted too.
 * A missing key reads as "".
 */
public class SecurePreferences {
    /**
     * CBC with PKCS5 padding: the cipher text is a multiple of 16 bytes, and decryption needs the
     * IV.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(StandardCharsets.UTF_8));
            // Only the first 16 of the 32 digest bytes are kept, giving a 128-bit key; the same
            // secure key always yields the same AES key, so values written earlier can be read
            // back.
            this.secretKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not derive the preferences key.", e);
        }
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            removeValue(key);
        } else {
            // A new IV for each write means the same value stored twice produces different stored
            // text.
            preferences.edit().putString(toKey(key), encrypt(value, randomIv())).apply();
        }
    }

    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        // A missing entry gives "" rather than null, so an absent key can't be told from a stored
        // empty string without containsKey.
        return stored == null ? "" : decrypt(stored);
    }

    public boolean containsKey(String key) {
        return preferences.contains(toKey(key));
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    /**
     * Names are encrypted with a fixed zero IV, so the same name always maps to the same entry.
     */
    private String toKey(String key) {
        return encryptKeys ? encrypt(key, new byte[IV_LENGTH]) : key;
    }

    private byte[] randomIv() {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        return iv;
    }

    /**
     * Returns the IV followed by the cipher text, Base64-encoded.
     */
    private String encrypt(String plain, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The IV is stored in front of the cipher text so decrypt can read it back from the
            // first 16 bytes.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not encrypt a preference.", e);
        }
    }

    private String decrypt(String stored) {
        try {
            // Reverses encrypt: the first IV_LENGTH bytes are the IV and the rest is the cipher
            // text; a decrypt failure is rethrown as IllegalStateException.
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not decrypt a preference.", e);
        }
    }
}
