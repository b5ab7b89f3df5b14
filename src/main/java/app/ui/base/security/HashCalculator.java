package app.ui.base.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes texts with a secret key: the SHA-256 digest of the key followed by the text, as
 * lower-case hexadecimal.
 */
public class HashCalculator {

    private final String key;

    public HashCalculator(String key) {
        this.key = key;
    }

    /**
     * @param text The text to hash.
     * @return The 64 hexadecimal digits of the hash.
     */
    public String hash(String text) {
        MessageDigest digest;
        try {
            // A new digest per call, since a MessageDigest keeps state between update and digest.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
        digest.update(key.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask gives 0 to 255 rather than a negative value. Each byte becomes two digits
            // with a leading zero, e.g. -1 gives "ff" and 10 gives "0a". 32 bytes give 64 digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
