/*
 * Tests the SDKMain entry point. Keytool commands run in-process with stdout captured, and the
 * keystore file is then reopened to check aliases, certificate subject, validity and key type.
 * Error paths run in a separate JVM to check exit status 64 and the stderr message.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import org.junit.Test;

public class SDKMainTest {
    private static String run(String... args) throws Exception {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each call installs a fresh capture stream, so the returned text holds only this
        // command's output.
        System.setOut(new PrintStream(printed));
        SDKMain.main(args);
        return printed.toString();
    }

    @Test
    public void keytoolCommands() throws Exception {
        // createTempFile leaves an empty file, which keytool-createkeystore then overwrites with a
        // keystore.
        final String keystore = File.createTempFile("sdk", null).getPath();
        run("keytool-createkeystore", keystore, "pass");
        assertEquals("", run("keytool-list", keystore, "pass"));
        run("keytool-genkey", keystore, "pass", "a", "kp", "CN=A", "30");
        // The "-" form reads one argument per line from stdin, so this adds alias b with one day
        // of validity.
        System.setIn(new ByteArrayInputStream(String.join("\n", "keytool-genkey", keystore, "pass", "b", "p", "CN=B", "1").getBytes()));
        run("-");
        assertEquals("a\nb\n", run("UnityKeyToolListKeys", keystore, "pass"));
        final KeyStore keyStore = KeyStore.getInstance(new File(keystore), "pass".toCharArray());
        final X509Certificate certificate = (X509Certificate) keyStore.getCertificate("a");
        assertEquals("CN=A", certificate.getSubjectX500Principal().getName());
        // verify passes only if the certificate's own public key checks its signature, that is, it
        // is self-signed.
        certificate.verify(certificate.getPublicKey());
        // 30 days is 30 × 86,400,000 = 2,592,000,000 ms between notBefore and notAfter.
        assertEquals(30 * 86400000L, certificate.getNotAfter().getTime() - certificate.getNotBefore().getTime());
        assertEquals("RSA", keyStore.getKey("a", "kp".toCharArray()).getAlgorithm());
    }

    // These end in System.exit, so each runs in a child JVM.
    @Test
    public void errorsExitWith64() throws Exception {
        final String usage = "Usage: sdktools <command> | - (read arguments from stdin)";
        assertExit64(usage, "");
        assertExit64(usage, "-");
        assertExit64("Invalid command nosuch", "nosuch");
        assertExit64("Command class does not contain main function java.lang.String", "java.lang.String");
    }

    private static void assertExit64(String error, String arguments) throws Exception {
        // split drops the trailing empty string, so an empty argument string leaves only the class
        // name. target/classes must already be built.
        final Process process = new ProcessBuilder(("java -cp target/classes SDKMain " + arguments).split(" ")).start();
        // Closing stdin gives the child end-of-input at once, so the "-" case sees no arguments
        // instead of blocking.
        process.getOutputStream().close();
        assertEquals(64, process.waitFor());
        assertEquals(String.format("Error:%s%n", error), new String(process.getErrorStream().readAllBytes()));
    }
}
