import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Does for a Maven build what the Android Gradle Plugin would, with Debian's aapt (Android 10).
 * Run by exec-maven-plugin at generate-sources as a single-file program:
 *
 *   java tools/AndroidPrepare.java BASEDIR BUILD_DIR [ANDROID_ALL_JAR [LIBRARY_PACKAGE ...]]
 *
 * Input, written just before by maven-dependency-plugin:build-classpath (class-path order):
 *   BUILD_DIR/android/aars-all.txt      every AAR of the build, all scopes
 *   BUILD_DIR/android/aars-runtime.txt  the AARs of scopes compile+runtime (the app's own)
 * Steps:
 *   1. unpack each AAR into BUILD_DIR/android/aars/NAME/
 *   2. extract its classes.jar and libs/*.jar into BUILD_DIR/classes (app AARs) or BUILD_DIR/test-classes
 *      (test-only AARs such as androidx.test:monitor): Maven puts no AAR on a class path, but it does put
 *      the output folders on every class path (javac, kotlinc, surefire)
 *   3. copy each app AAR's res/ to BUILD_DIR/android/res/NAME/, rewriting what aapt 1 rejects
 *   4. aapt package: src/main/res + all library res (app first, then class-path order; the leftmost -S wins),
 *      R.java for the app package (BUILD_DIR/generated-sources/r) and the resource APK Robolectric loads
 *      (BUILD_DIR/android/resources.ap_), linked against /usr/share/android-framework-res/framework-res.apk (API 29)
 *   5. an R class for each library package (from its AndroidManifest.xml), subclassing the app's R (see below)
 * Framework attributes newer than framework-res.apk (e.g. android:lStar, API 31, in androidx.core 1.7+
 * declare-styleable ColorStateListItem) are taken out of the library res for aapt and put back into R.styleable
 * afterwards with their ids from ANDROID_ALL_JAR's android.R$attr (the framework Robolectric runs).
 * Environment: AAPT (default aapt), ANDROID_FRAMEWORK_RES (default the Debian path).
 */
public class AndroidPrepare {
    static final Set<String> SKIP_ENTRIES = Set.of("META-INF/MANIFEST.MF", "module-info.class");
    /** First line of each res copy's stamp: change it when copyResForAapt1 changes, and the copies are redone. */
    static final String RES_FIX_VERSION = "res-fix 2";
    /** Pre-AndroidX support libraries (uCrop 2.2.0's): their classes are kept, their res would clash with AndroidX's. */
    static final Pattern OLD_SUPPORT_RES = Pattern.compile("(appcompat-v7|support-[a-z-]+|animated-vector-drawable)-2\\d\\..*");

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java AndroidPrepare.java BASEDIR BUILD_DIR [ANDROID_ALL_JAR [LIBRARY_PACKAGE ...]]");
            System.exit(2);
        }
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        Path android = build.resolve("android");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Path gen = build.resolve("generated-sources/r");
        String aapt = envOr("AAPT", "aapt");
        Path frameworkRes = Paths.get(envOr("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk"));
        if (!Files.isRegularFile(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");
        }
        Path androidAll = args.length > 2 ? Paths.get(args[2]) : null;
        Set<String> frameworkAttrs = frameworkAttrNames(aapt, frameworkRes);
        Map<String, Set<String>> droppedAttrs = new TreeMap<>(); // styleable -> framework attrs taken out for aapt
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        deleteTree(gen);
        Files.createDirectories(gen);

        List<Path> all = readList(android.resolve("aars-all.txt"));
        Set<Path> runtime = new HashSet<>(readList(android.resolve("aars-runtime.txt")));

        List<String> resArgs = new ArrayList<>(List.of("-S", base.resolve("src/main/res").toString()));
        List<Path> assetDirs = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/assets"))) assetDirs.add(base.resolve("src/main/assets"));
        Set<String> extraPackages = new TreeSet<>();
        Map<String, String> classOwner = new HashMap<>();
        List<String> duplicates = new ArrayList<>();

        for (Path aar : all) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = android.resolve("aars").resolve(name);
            Path stamp = dir.resolve(".unpacked");
            if (!Files.exists(stamp) || Files.getLastModifiedTime(aar).compareTo(Files.getLastModifiedTime(stamp)) > 0) {
                deleteTree(dir);
                unzip(aar, dir, null, null, null);
                Files.writeString(stamp, aar.toString());
            }
            boolean app = runtime.contains(aar);
            Path dest = app ? classes : testClasses;
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, dest, AndroidPrepare::keepClassEntry, classOwner, duplicates, name);
            if (!app) continue;

            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && !isEmpty(res) && !OLD_SUPPORT_RES.matcher(name).matches()) {
                Path fixed = android.resolve("res").resolve(name);
                Path fixedStamp = android.resolve("res").resolve(name + ".done");
                if (!Files.exists(fixedStamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(fixedStamp)) > 0
                        || !Files.readAllLines(fixedStamp).stream().findFirst().orElse("").equals(RES_FIX_VERSION)) {
                    deleteTree(fixed);
                    Map<String, Set<String>> dropped = new TreeMap<>();
                    copyResForAapt1(res, fixed, frameworkAttrs, dropped);
                    // the stamp keeps what was taken out, for the builds that reuse this copy
                    StringBuilder sb = new StringBuilder(RES_FIX_VERSION).append('\n');
                    dropped.forEach((s, as) -> as.forEach(a -> sb.append(s).append(' ').append(a).append('\n')));
                    Files.writeString(fixedStamp, sb.toString());
                }
                for (String line : Files.readAllLines(fixedStamp).stream().skip(1).collect(Collectors.toList())) {
                    String[] sa = line.trim().split(" ");
                    if (sa.length == 2) droppedAttrs.computeIfAbsent(sa[0], k -> new TreeSet<>()).add(sa[1]);
                }
                resArgs.add("-S");
                resArgs.add(fixed.toString());
            }
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) extraPackages.add(pkg);
        }
        if (!duplicates.isEmpty()) {
            System.out.println("[android-prepare] " + duplicates.size() + " class files come from more than one AAR, the later one kept; first: "
                    + duplicates.subList(0, Math.min(5, duplicates.size())));
        }

        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        // the app's own library packages (their sources read LIBRARY_PACKAGE.R, one resource table with the app)
        extraPackages.addAll(Arrays.asList(args).subList(Math.min(args.length, 3), args.length));
        extraPackages.remove(appPackage);

        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString()));
        cmd.addAll(resArgs);
        if (!assetDirs.isEmpty()) {
            Path merged = android.resolve("assets");
            deleteTree(merged);
            for (Path d : assetDirs) copyTree(d, merged, false); // first one wins, as with AGP
            cmd.add("-A");
            cmd.add(merged.toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", android.resolve("resources.ap_").toString()));
        System.out.println("[android-prepare] " + all.size() + " AARs (" + runtime.size() + " app), "
                + (resArgs.size() / 2) + " res folders, R classes for " + appPackage + " + " + extraPackages.size() + " library packages");
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[android-prepare] aapt failed: " + String.join(" ", cmd));
            System.exit(rc);
        }
        if (!droppedAttrs.isEmpty()) {
            addFrameworkAttrsToStyleables(gen.resolve(appPackage.replace('.', '/')).resolve("R.java"), droppedAttrs, androidAll);
        }
        writeLibraryRClasses(gen, appPackage, extraPackages);
    }

    /** Names of the attrs that the framework-res.apk aapt links against defines ("android:attr/NAME"). */
    static Set<String> frameworkAttrNames(String aapt, Path frameworkRes) throws IOException, InterruptedException {
        Process p;
        try {
            p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        } catch (IOException e) {
            fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            return null;
        }
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile(" android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) names.add(m.group(1));
        if (p.waitFor() != 0 || names.isEmpty()) fail("aapt dump resources " + frameworkRes + " listed no attrs");
        return names;
    }

    static final Pattern INT_FIELD = Pattern.compile("public static final int (\\w+) = (\\d+);");
    static final Pattern SEE = Pattern.compile("@see #(\\w+)");

    /**
     * Puts framework attrs that aapt could not link (taken out of declare-styleables by fixValues) back into
     * R.styleable: the id goes into the styleable's int[] (kept sorted, as obtainStyledAttributes needs), the
     * index fields of that styleable (listed by aapt as "@see #FIELD" above the array) are renumbered, and
     * STYLEABLE_android_NAME is added. Library code such as androidx.core's ColorStateListInflaterCompat reads
     * R.styleable.ColorStateListItem_android_lStar; Robolectric's framework (android-all) defines the attr.
     */
    static void addFrameworkAttrsToStyleables(Path appR, Map<String, Set<String>> dropped, Path androidAll) throws Exception {
        if (androidAll == null || !Files.isRegularFile(androidAll)) {
            fail("framework attrs " + dropped + " are not in framework-res.apk; their ids come from android-all, pass its jar as 3rd argument");
        }
        try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
            Class<?> attrClass = Class.forName("android.R$attr", false, cl);
            String r = Files.readString(appR, StandardCharsets.UTF_8);
            for (Map.Entry<String, Set<String>> e : dropped.entrySet()) {
                String styleable = e.getKey();
                Matcher am = Pattern.compile("(/\\*\\*((?:(?!\\*/).)*)\\*/\\s*)?public static final int\\[\\] " + styleable + " = \\{([^}]*)\\};", Pattern.DOTALL).matcher(r);
                if (!am.find()) {
                    System.out.println("[android-prepare] no R.styleable." + styleable + " to add " + e.getValue() + " to");
                    continue;
                }
                List<Integer> old = new ArrayList<>();
                for (String v : am.group(3).split("[,\\s]+")) if (!v.isEmpty()) old.add(Integer.decode(v));
                List<Integer> now = new ArrayList<>(old);
                Map<String, Integer> added = new TreeMap<>();
                for (String name : e.getValue()) {
                    int id = attrClass.getField(name).getInt(null);
                    added.put(name, id);
                    if (!now.contains(id)) now.add(id);
                }
                now.sort(Integer::compareUnsigned);
                Set<String> fields = new HashSet<>();
                if (am.group(2) != null) {
                    Matcher sm = SEE.matcher(am.group(2));
                    while (sm.find()) fields.add(sm.group(1));
                }
                if (fields.size() != old.size()) {
                    fail("R.styleable." + styleable + ": " + old.size() + " attrs but " + fields.size() + " index fields listed (@see) above it");
                }
                StringBuilder arr = new StringBuilder("public static final int[] " + styleable + " = {\n            ");
                for (int i = 0; i < now.size(); i++) arr.append(i == 0 ? "" : ", ").append(String.format("0x%08x", now.get(i)));
                arr.append("\n        };");
                for (Map.Entry<String, Integer> a : added.entrySet()) {
                    arr.append("\n        /** Added by tools/AndroidPrepare.java: android:").append(a.getKey())
                            .append(" is newer than framework-res.apk. */\n        public static final int ")
                            .append(styleable).append("_android_").append(a.getKey()).append(" = ").append(now.indexOf(a.getValue())).append(';');
                }
                int arrStart = am.start(3) - ("public static final int[] " + styleable + " = {").length();
                r = r.substring(0, arrStart) + arr + r.substring(am.end());
                // renumber this styleable's index fields
                Matcher fm = INT_FIELD.matcher(r);
                StringBuilder sb = new StringBuilder();
                while (fm.find()) {
                    String repl = fm.group();
                    if (fields.contains(fm.group(1))) {
                        int idx = Integer.parseInt(fm.group(2));
                        repl = "public static final int " + fm.group(1) + " = " + now.indexOf(old.get(idx)) + ";";
                    }
                    fm.appendReplacement(sb, Matcher.quoteReplacement(repl));
                }
                fm.appendTail(sb);
                r = sb.toString();
                System.out.println("[android-prepare] R.styleable." + styleable + " += " + added.keySet() + " (ids from " + androidAll.getFileName() + ")");
            }
            Files.writeString(appR, r, StandardCharsets.UTF_8);
        }
    }

    static final Pattern R_INNER = Pattern.compile("public static final class (\\w+) \\{");

    /**
     * Library code reads its own R (androidx.appcompat.R$styleable.Toolbar, ...), which AARs do not ship.
     * aapt's --extra-packages would write a full copy of the app's R (every id of every library) per
     * library package: 60 copies of ~5000 fields cost javac about 15 s. Instead each library R is a
     * set of empty subclasses of the app's R inner classes: getstatic and Class.getField resolve
     * inherited static fields, so the ids are the same constants. The app's inner classes lose
     * 'final' for that; their fields stay 'static final' (switch on R.id still compiles).
     */
    static void writeLibraryRClasses(Path gen, String appPackage, Set<String> libraryPackages) throws IOException {
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR, StandardCharsets.UTF_8);
        List<String> types = new ArrayList<>();
        Matcher m = R_INNER.matcher(r);
        while (m.find()) types.add(m.group(1));
        Files.writeString(appR, R_INNER.matcher(r).replaceAll("public static class $1 {"), StandardCharsets.UTF_8);
        for (String pkg : libraryPackages) {
            StringBuilder sb = new StringBuilder();
            sb.append("/* Generated by tools/AndroidPrepare.java: the ids of ").append(appPackage).append(".R */\n");
            sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
            for (String t : types) {
                sb.append("    public static final class ").append(t).append(" extends ").append(appPackage)
                        .append(".R.").append(t).append(" {\n        private ").append(t).append("() {}\n    }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
        }
    }

    // ---- aapt 1 compatibility of library resources --------------------------------------------

    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)\\s*(/>|>\\s*</id>)");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\sformat=\"[^\"]*\"");

    /** Copies res/, rewriting values XML that aapt 2 accepts and aapt 1 does not. */
    static void copyResForAapt1(Path src, Path dst, Set<String> frameworkAttrs, Map<String, Set<String>> dropped) throws IOException {
        try (Stream<Path> walk = Files.walk(src)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                    continue;
                }
                String folder = p.getParent().getFileName().toString();
                if (folder.startsWith("values") && p.toString().endsWith(".xml")) {
                    String xml = Files.readString(p, StandardCharsets.UTF_8);
                    String out = fixValues(xml, frameworkAttrs, dropped);
                    Files.writeString(target, out, StandardCharsets.UTF_8);
                } else if (p.toString().endsWith(".xml")) {
                    // forward references: aapt 2 accepts "@id/x" before the "@+id/x" that defines it,
                    // aapt 1 stops ("No resource found that matches the given name"); "@+id/x" is the same id
                    String xml = Files.readString(p, StandardCharsets.UTF_8);
                    Files.writeString(target, xml.replace("\"@id/", "\"@+id/"), StandardCharsets.UTF_8);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\s+name=\"([^\"]+)\"\\s*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern FRAMEWORK_ATTR_REF = Pattern.compile("\\s*<attr\\s+name=\"android:(\\w+)\"\\s*/>");

    static String fixValues(String xml, Set<String> frameworkAttrs, Map<String, Set<String>> dropped) {
        // <id name="x"/>  ->  <item type="id" name="x"/>   (aapt 1: "Found tag id where item is expected")
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1/>");
        // <attr format="float" name="android:alpha"/> inside declare-styleable -> no format
        // (aapt 1: "Attribute "android:alpha" has already been defined")
        Matcher m = ATTR_TAG.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String tag = m.group();
            if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        m.appendTail(sb);
        xml = sb.toString();
        // <attr name="android:lStar"/> in a declare-styleable, with a framework-res.apk older than the attr
        // (aapt 1: "unable to find attribute android:lStar"): out here, back into R.styleable after aapt
        if (!xml.contains("<declare-styleable")) return xml;
        Matcher sm = STYLEABLE.matcher(xml);
        StringBuilder out = new StringBuilder();
        while (sm.find()) {
            String styleable = sm.group(2);
            Matcher am = FRAMEWORK_ATTR_REF.matcher(sm.group(3));
            StringBuilder body = new StringBuilder();
            while (am.find()) {
                String keep = am.group();
                if (!frameworkAttrs.contains(am.group(1))) {
                    dropped.computeIfAbsent(styleable, k -> new TreeSet<>()).add(am.group(1));
                    keep = "";
                }
                am.appendReplacement(body, Matcher.quoteReplacement(keep));
            }
            am.appendTail(body);
            sm.appendReplacement(out, Matcher.quoteReplacement(sm.group(1) + body + sm.group(4)));
        }
        sm.appendTail(out);
        return out.toString();
    }

    // ---- helpers --------------------------------------------------------------------------------

    static boolean keepClassEntry(String name) {
        if (SKIP_ENTRIES.contains(name)) return false;
        if (name.startsWith("META-INF/versions/")) return false;
        String upper = name.toUpperCase();
        return !(name.startsWith("META-INF/") && (upper.endsWith(".SF") || upper.endsWith(".RSA") || upper.endsWith(".DSA")));
    }

    interface EntryFilter { boolean keep(String name); }

    static void unzip(Path zip, Path dest, EntryFilter filter, Map<String, String> owner, List<String> dups) throws IOException {
        unzip(zip, dest, filter, owner, dups, zip.getFileName().toString());
    }

    static void unzip(Path zip, Path dest, EntryFilter filter, Map<String, String> owner, List<String> dups, String who) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String name = e.getName();
                if (e.isDirectory() || (filter != null && !filter.keep(name))) continue;
                Path out = dest.resolve(name).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + name + " in " + zip);
                if (owner != null && name.endsWith(".class")) {
                    String prev = owner.put(name, who);
                    if (prev != null && !prev.equals(who)) dups.add(name + " (" + prev + ", " + who + ")");
                }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(out, e.getLastModifiedTime());
            }
        }
    }

    static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        Matcher m = PACKAGE.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static List<Path> readList(Path file) throws IOException {
        if (!Files.isRegularFile(file)) fail(file + " is missing (maven-dependency-plugin:build-classpath writes it)");
        return Arrays.stream(Files.readString(file).split("[:\\r\\n]+"))
                .map(String::trim).filter(s -> !s.isEmpty()).map(Paths::get)
                .collect(Collectors.toCollection(LinkedHashSet::new)).stream().collect(Collectors.toList());
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
            return !s.iterator().hasNext();
        }
    }

    static void copyTree(Path src, Path dst, boolean overwrite) throws IOException {
        try (Stream<Path> walk = Files.walk(src)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path t = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else if (overwrite || !Files.exists(t)) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> walk = Files.walk(p)) {
            walk.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(x -> {
                try {
                    Files.delete(x);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    static String envOr(String name, String dflt) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    static void fail(String msg) {
        System.err.println("[android-prepare] " + msg);
        System.exit(1);
    }
}
