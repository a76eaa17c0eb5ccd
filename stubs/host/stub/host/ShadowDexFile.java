package stub.host;

import dalvik.system.DexFile;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric shadow): on a device DexFile lists the classes of the app's dex,
 * which Sugar ORM reads to find its records. Under Robolectric there is no dex, so this lists
 * the classes of the directory that the app's compiled classes are loaded from.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        try {
            String self = "com/orm/SugarApp.class";
            File file = new File(ShadowDexFile.class.getClassLoader().getResource(self).toURI());
            String path = file.getPath();
            collect(new File(path.substring(0, path.length() - self.length())), "", names);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
