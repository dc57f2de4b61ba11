// Moves a support-library jar onto AndroidX (what the Android Gradle plugin's Jetifier does): dagger-android-support
// 2.23.2, the last with HasSupportFragmentInjector, and uCrop 2.2.0 are published against android.support.*.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    public static void main(String[] args) throws IOException {
        // Package suffixes after android/support/ and their AndroidX targets; the first match
        // wins, and other names are returned unchanged.
        String[][] moves = {{"annotation/", "androidx/annotation/"}, {"v4/app/", "androidx/fragment/app/"},
            {"v4/content/", "androidx/core/content/"}, {"v7/app/", "androidx/appcompat/app/"}, {"v7/widget/", "androidx/appcompat/widget/"}};
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // 16 is the length of android/support/, so android/support/v4/app/Fragment keeps
                // its text from index 23 and becomes androidx/fragment/app/Fragment.
                for (String[] m : moves) if (name.startsWith("android/support/" + m[0])) return m[1] + name.substring(16 + m[0].length());
                return name;
            }
        };
        // The new jar is built in memory because it overwrites the input jar, which is still open
        // for reading.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0])); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flags 0: renaming leaves stack sizes and frames valid, so nothing is
                    // recomputed.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh entry with only the name, as the old size and CRC do not fit the
                // rewritten bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
        try (FileOutputStream f = new FileOutputStream(args[0])) { bytes.writeTo(f); }
    }
}
