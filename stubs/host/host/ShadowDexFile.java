// Host stand-in for the device's dex file listing: on the JVM the app's classes are not in a dex, so a dex
// opened by the app lists the classes of the class path's directories (the app's own compiled code). ARouter
// finds its generated route tables this way, as it does in an APK.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

@Implements(dalvik.system.DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static dalvik.system.DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        return new dalvik.system.DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path dir = new File(entry).toPath();
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                s.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = dir.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.'));
                });
            } catch (IOException ignored) {
                // an unreadable directory lists nothing
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
