/*
 * Prints every alias of the keystore at args[0], opened with password args[1], one per line; an
 * empty store prints nothing.
 */
import java.io.File;
import java.security.KeyStore;
import java.util.Collections;

public class UnityKeyToolListKeys {
    public static void main(String[] args) throws Exception {
        final KeyStore keyStore = KeyStore.getInstance(new File(args[0]), args[1].toCharArray());
        for (String alias : Collections.list(keyStore.aliases())) {
            System.out.println(alias);
        }
    }
}
