package abs.bpa.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ABSCripto {

    private ABSCripto() {
    }

    /**
     * One-way digest of the password: SHA-256 of its UTF-8 bytes, hex encoded in lowercase. It goes
     * into the device info sent with each call, so the plain password is not sent there; the server
     * authenticates the user through HTTP Basic auth (BasicAuthInterceptor).
     *
     * @param password: the plain password.
     * @return the digest as 64 lowercase hex characters.
     */
    public static String encryptPassword(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
