// Moves a support-library jar onto AndroidX (what the Android Gradle plugin's Jetifier does): dagger-android-support
// 2.23.2, the last with HasSupportFragmentInjector, is published against android.support.*.
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    public static void main(String[] args) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String s : new String[] {"v4/app/DialogFragment", "v4/app/Fragment", "v4/app/FragmentActivity"})
            map.put("android/support/" + s, "androidx/fragment/app/" + s.substring(7));
        map.put("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity");
        map.put("android/support/v7/app/AppCompatDialogFragment", "androidx/appcompat/app/AppCompatDialogFragment");
        map.put("android/support/annotation/Nullable", "androidx/annotation/Nullable");
        Remapper remapper = new SimpleRemapper(map);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0])); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
        try (FileOutputStream f = new FileOutputStream(args[0])) { bytes.writeTo(f); }
    }
}
