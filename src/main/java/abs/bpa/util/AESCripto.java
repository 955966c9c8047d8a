package abs.bpa.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCripto {

    private AESCripto() {
    }

    /**
     * Message cryptography algorithm. It uses a block cipher; a encrypted text by using it can be decrypted to a plain text again.
     * It can use various symmetric key lengths; thus, a plain text encrypted by one symmetric key can only be decrypted again by the same symmetric key.
     */
    private static final String ENCRYPTION_ALGORITHM = "AES";

    /**
     * Encrypt a file with AES
     *
     * @param path:            the path of the file that'll be encrypted.
     * @param newPath:         the encrypted file's path.
     * @param encryptionToken: the token utilized by AES.
     */
    public static void encryptFile(final String path, final String newPath, String encryptionToken) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        if (encryptionToken.length() < 16)
            encryptionToken = Utils.fillStringWithChars(encryptionToken, "0", 16 - encryptionToken.length());
        SecretKey key = new SecretKeySpec(encryptionToken.getBytes(), ENCRYPTION_ALGORITHM);

        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        try (FileInputStream inputStream = new FileInputStream(path); FileOutputStream fileOutputStream = new FileOutputStream(newPath); CipherOutputStream out = new CipherOutputStream(fileOutputStream, cipher)) {
            byte[] buffer = new byte[8];
            int bytes;
            while ((bytes = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
            out.flush();
        }
    }
}
