/*
 * Turns the AARs in target/aars into plain class folders and an aapt resource build. main reads
 * target/aars/main in sorted order and hands each AAR to unpackAar. unpackAar writes the classes
 * of the AAR's jars through unpackJar, passing them through jetify where a class names support
 * types, and collects the AAR's res folder and manifest package. Test AARs then add classes only.
 * Unpacking must finish before aapt runs, since the -S folders and the --extra-packages list come
 * from it.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step run by Maven (java source-file mode): unpacks the AARs that maven-dependency-plugin
 * copied to target/aars, puts their classes on the class paths (main AARs into target/classes, the
 * test-only ones into target/test-classes), maps pre-AndroidX support names to AndroidX (what
 * Gradle's Jetifier does), and runs aapt over the app's and the AARs' resources to make R and the
 * resource package that Robolectric loads.
 * Arguments: the project folder, the framework-res.apk to link against.
 */
public class PrepareAndroid {

    /**
     * Prefix pairs in internal slash form. jetify rewrites a name by the first pair whose prefix
     * it starts with, so android/support/v4/view/ViewCompat becomes androidx/core/view/ViewCompat.
     * Support names under any other prefix stay as they are.
     */
    static final String[][] SUPPORT_TO_ANDROIDX = {
            {"android/support/v4/util/", "androidx/collection/"},
            {"android/support/v4/view/", "androidx/core/view/"},
    };

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Sorting fixes the order of the -S folders and of the writes: when two AARs hold the same
        // class path, the file from the later AAR overwrites the earlier one.
        File[] mainAars = sorted(target.resolve("aars/main").toFile());
        for (File aar : mainAars) {
            unpackAar(aar, classes, resRoot.resolve(aar.getName()), resDirs, packages);
        }
        for (File aar : sorted(target.resolve("aars/test").toFile())) {
            // An AAR in both folders already went into target/classes above, so it is not copied
            // again. Test AARs pass null lists, so their resources and manifests are ignored.
            if (!new File(target.resolve("aars/main").toFile(), aar.getName()).exists()) {
                unpackAar(aar, testClasses, null, null, null);
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites old outputs, -m creates package folders for R.java under -J, and
        // --auto-add-overlay lets the AAR folders add resources the app's own res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", apk.toString()));
        // Each AAR package gets its own R class from the same resource table. Packages are
        // collected even from AARs that have no res folder.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + cmd);
        }

        // Robolectric reads android_resource_apk from this file on the test class path to find the
        // resource package.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        try (var out = Files.newOutputStream(config)) {
            props.store(out, null);
        }
    }

    static File[] sorted(File dir) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null when the folder is missing, as when no AARs were copied for that
        // scope.
        if (files == null) return new File[0];
        java.util.Arrays.sort(files);
        return files;
    }

    /**
     * resOut, resDirs and packages are all null for a test AAR and all set for a main one. resOut
     * is target/aar-res/<aar name>, so each AAR's res files land in a folder of their own.
     */
    static void unpackAar(File aar, Path classesOut, Path resOut, List<String> resDirs, List<String> packages) throws IOException {
        boolean hasRes = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unpackJar(zip.readAllBytes(), classesOut);
                } else if (resOut != null && name.startsWith("res/")) {
                    Path out = resOut.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.readAllBytes());
                    hasRes = true;
                } else if (packages != null && name.equals("AndroidManifest.xml")) {
                    // A plain text match on the manifest's first package attribute:
                    // package="androidx.core" yields androidx.core, and a manifest without one
                    // adds nothing.
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), "UTF-8"));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        if (hasRes) resDirs.add(resOut.resolve("res").toString());
    }

    static void unpackJar(byte[] jar, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] bytes = zip.readAllBytes();
                // ISO-8859-1 maps each byte to one char, so this is a byte search for the ASCII
                // text. Classes without it are written unchanged.
                if (e.getName().endsWith(".class") && new String(bytes, "ISO-8859-1").contains("android/support/")) {
                    bytes = jetify(bytes);
                }
                Path file = out.resolve(e.getName());
                Files.createDirectories(file.getParent());
                Files.write(file, bytes);
            }
        }
    }

    static byte[] jetify(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        // Flags 0 keep the existing max stack values and frames instead of recomputing them. Only
        // names change, and ClassRemapper rewrites them inside the frames too.
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassRemapper(writer, new Remapper() {
            @Override
            public String map(String name) {
                for (String[] pair : SUPPORT_TO_ANDROIDX) {
                    if (name.startsWith(pair[0])) return pair[1] + name.substring(pair[0].length());
                }
                return name;
            }
        }), 0);
        return writer.toByteArray();
    }
}
