/*
 * Classes come from jars read fully into memory at construction. Each entry's bytes are stored
 * under its entry name, and findClass looks them up by the class's path.
 */
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

// Unlike URLClassLoader, it also reads a jar that lies inside another jar.
public class JARClassLoader extends ClassLoader {
    private final Map<String, byte[]> entries = new HashMap<>();

    public JARClassLoader(URL[] jars, ClassLoader parent) throws IOException {
        super(parent);
        for (URL jar : jars) {
            try (JarInputStream in = new JarInputStream(jar.openStream())) {
                for (JarEntry entry; (entry = in.getNextJarEntry()) != null; ) {
                    // put overwrites, so an entry from a later jar replaces one with the same name
                    // from an earlier jar.
                    entries.put(entry.getName(), in.readAllBytes());
                }
            }
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // For example, a.b.C becomes a/b/C.class. ClassLoader's delegation calls findClass only
        // after the parent fails to find the class.
        final byte[] bytes = entries.get(name.replace('.', '/') + ".class");
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
