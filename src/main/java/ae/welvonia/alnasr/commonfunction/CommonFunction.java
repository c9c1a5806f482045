package ae.welvonia.alnasr.commonfunction;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol cipher of every SOAP property and answer: AES/CBC/PKCS5Padding over UTF-8 text,
 * standard Base64 on one line. Only java.* classes, so the local server (stubs/server) uses this
 * same class; KEY and IV are the contract between app and server.
 */
public class CommonFunction {
    private static final byte[] KEY = "ae.welvonia.key1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "ae.welvonia.iv01".getBytes(StandardCharsets.US_ASCII);

    public static String EncryptData(String plain) {
        if (plain == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    // Line breaks and other whitespace in the text are skipped; bad Base64 or padding throws.
    public static String DecryptData(String text) {
        if (text == null) {
            return null;
        }
        return new String(run(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
