/*
 * Adds a 2048-bit RSA key to an existing keystore. The arguments are path, store password, alias,
 * key password, distinguished name and validity in days. A self-signed SHA256withRSA certificate
 * becomes a one-element chain, and the whole store is written back.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class UnityKeyToolGenKey {
    public static void main(String[] args) throws Exception {
        final KeyStore keyStore = KeyStore.getInstance(new File(args[0]), args[1].toCharArray());
        final KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        final KeyPair keyPair = keyPairGenerator.generateKeyPair();
        final X500Principal dname = new X500Principal(args[4]);
        final long now = System.currentTimeMillis();
        final X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // The current millisecond doubles as the serial number, so keys made in the same
        // millisecond share one.
        generator.setSerialNumber(BigInteger.valueOf(now));
        generator.setSubjectDN(dname);
        // Issuer equals subject and the certificate is signed with its own private key, making it
        // self-signed.
        generator.setIssuerDN(dname);
        generator.setNotBefore(new Date(now));
        // Days convert to milliseconds; for example, 30 gives now + 2,592,000,000.
        generator.setNotAfter(new Date(now + Long.parseLong(args[5]) * 86400000L));
        generator.setPublicKey(keyPair.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        final Certificate[] chain = { generator.generate(keyPair.getPrivate()) };
        keyStore.setKeyEntry(args[2], keyPair.getPrivate(), args[3].toCharArray(), chain);
        // Existing entries survive because the store was loaded from this same file before being
        // rewritten.
        try (FileOutputStream out = new FileOutputStream(args[0])) {
            keyStore.store(out, args[1].toCharArray());
        }
    }
}
