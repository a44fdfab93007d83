/*
 * Writes an empty keystore of the platform's default type to the path in args[0], protected by
 * args[1]; load(null, null) initialises it empty.
 */
import java.io.FileOutputStream;
import java.security.KeyStore;

public class UnityKeyToolCreateKeyStore {
    public static void main(String[] args) throws Exception {
        final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (FileOutputStream out = new FileOutputStream(args[0])) {
            keyStore.store(out, args[1].toCharArray());
        }
    }
}
