/*
 * Runs a named command class's static main with the remaining arguments, taken from argv or, when
 * the first argument is "-", one per stdin line. Before loading the command, it builds a
 * JARClassLoader over jar resources found beside this class and installs it as the thread's
 * context loader. Errors print to stderr and exit with status 64.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKMain {
    /**
     * A missing resource only warns, so the loader may be built over fewer jars or none.
     */
    private static final String[] IN_JAR_RESOURCES = new String[] {
            "unitysdktools.jar",
            "bcprov-jdk15on-147.jar",
    };

    private static final Map<String, String> ALIASES = new HashMap<String, String>() {{
        put("keytool-list", "UnityKeyToolListKeys");
        put("keytool-genkey", "UnityKeyToolGenKey");
        put("keytool-createkeystore", "UnityKeyToolCreateKeyStore");
    }};
    
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            exit("Usage: sdktools <command> | - (read arguments from stdin)");
        }

        if ("-".equals(args[0])) {
            // Each stdin line becomes one argument, so an argument can contain spaces; empty input
            // leaves no arguments and the next check exits.
            args = parseStdin();
        }

        if (args.length < 1) {
            exit("Usage: sdktools <command> | - (read arguments from stdin)");
        }

        final List<URL> classpath = new ArrayList<>();
        for (String resource : IN_JAR_RESOURCES) {
            final URL jarFile = SDKMain.class.getResource(resource);
            if (jarFile != null) {
                classpath.add(jarFile);
            } else {
                System.err.println(String.format("Warning: missing resource - %s", resource));
            }
        }

        final Thread thread = Thread.currentThread();
        final ClassLoader sdkClassLoader = new JARClassLoader(classpath.toArray(new URL[0]), thread.getContextClassLoader());
        thread.setContextClassLoader(sdkClassLoader);

        try {
            // "keytool-list" resolves to UnityKeyToolListKeys; a name not in ALIASES is used
            // unchanged as the class name.
            final Class<?> mainClass = Class.forName(ALIASES.containsKey(args[0]) ? ALIASES.get(args[0]) : args[0], true, sdkClassLoader);
            final Method main = mainClass.getMethod("main", STRING_ARRAY_CLASS);
            // The copy drops the command name, and wrapping it in Object[] passes it as the single
            // String[] parameter instead of spreading it.
            main.invoke(null, new Object[] { Arrays.copyOfRange(args, 1, args.length) });
        } catch (NoSuchMethodException e) {
            exit("Command class does not contain main function %s", args[0]);
        } catch (ClassNotFoundException e) {
            exit("Invalid command %s", args[0]);
        }
    }

    private static String[] parseStdin() throws Exception {
        final List<String> args = new ArrayList<>();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            args.add(line);
        }
        return args.toArray(new String[0]);
    }

    private static void exit(String message, Object... args) {
        System.err.println("Error:" + String.format(message, args));
        System.exit(64);
    }

    private static File dir(String path, String originmsgfmt, Object... originmsgargs) {
        // A null path yields null rather than an error.
        return path != null ? dir(new File(path), originmsgfmt, originmsgargs) : null;
    }

    private static File dir(File path, String originmsgfmt, Object... originmsgargs) {

        if (path == null) {
            return null;
        }

        if (path.isDirectory()) {
            return path;
        }

        // The origin message is formatted only here, to show where the bad path came from.
        exit("%s is not a directory. calculated from %s", path, String.format(originmsgfmt, originmsgargs));
        return null;
    }

    private static final Class<?> STRING_ARRAY_CLASS = String[].class;
}
