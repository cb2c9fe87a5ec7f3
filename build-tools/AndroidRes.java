import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper for a Maven-only Android build (no Android SDK), run with the JDK's
 * single-file launcher: {@code java build-tools/AndroidRes.java <command> ...}.
 *
 * <pre>
 * unpack DIR CLASSES_OUT.. unzip every DIR/*.aar into DIR/NAME/ and its classes.jar (+ libs/*.jar)
 *                          into CLASSES_OUT, so that javac, kotlinc and surefire see them
 * aapt key=value ...       merge app + AAR resources and compile them with Debian's aapt (v1),
 *                          keeping the ids of the checked-in R class (see RECIPE.md)
 * </pre>
 */
public class AndroidRes {

    public static void main(String[] args) throws Exception {
        // unpack takes pairs of folders after the command, so the argument count must be odd and
        // at least 3: unpack a b c d has length 5 and unpacks a into b, then c into d.
        if (args.length >= 3 && args.length % 2 == 1 && args[0].equals("unpack")) {
            for (int i = 1; i < args.length; i += 2) unpack(Paths.get(args[i]), Paths.get(args[i + 1]));
        } else if (args.length > 1 && args[0].equals("aapt")) {
            // Options keep their command-line order, and a repeated key keeps its last value
            // because put overwrites.
            Map<String, String> o = new LinkedHashMap<>();
            for (int i = 1; i < args.length; i++) {
                // Splitting at the first '=' lets a value contain '=': res=a=b gives key res and
                // value a=b.
                int eq = args[i].indexOf('=');
                if (eq < 0) throw new IllegalArgumentException("expected key=value: " + args[i]);
                o.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            aapt(o);
        } else {
            System.err.println("usage: AndroidRes unpack AAR_DIR CLASSES_OUT | AndroidRes aapt key=value...");
            // Exit code 2 marks wrong usage, which keeps it apart from the exit code 1 that run
            // uses when a tool fails.
            System.exit(2);
        }
    }

    // ------------------------------------------------------------------ unpack

    static void unpack(Path dir, Path classesOut) throws IOException {
        // A missing AAR folder is not an error: nothing is unpacked and nothing is printed.
        if (!Files.isDirectory(dir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the unpack order, so when two AARs hold the same class file, the one
            // whose archive name sorts later overwrites the other in classesOut.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classesOut);
        int classes = 0;
        for (Path aar : aars) {
            // Only a trailing .aar is removed, so lib.aar is unpacked into the folder lib beside
            // it.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = dir.resolve(name);
            // The previous unpacked folder is deleted first, so files that the current archive no
            // longer holds do not remain.
            deleteTree(out);
            unzip(aar, out, e -> true);
            List<Path> jars = new ArrayList<>();
            // classes.jar is copied first and the libs jars follow in name order, so a later jar
            // overwrites a file with the same path.
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // Each jar's manifest is skipped so the manifests do not overwrite one another in
                // the shared folder; the count includes only files written, not directories.
                classes += unzip(jar, classesOut, e -> !e.equalsIgnoreCase("META-INF/MANIFEST.MF"));
            }
        }
        System.out.println("[AndroidRes] unpacked " + aars.size() + " AARs from " + dir + ", " + classes + " files into " + classesOut);
    }

    /**
     * Receives the raw entry name before it is resolved against the output folder.
     */
    interface NameFilter { boolean accept(String entry); }

    /**
     * Extracts the entries of zip that pass filter into out, replacing existing files, and returns
     * how many files (not directories) were written.
     */
    static int unzip(Path zip, Path out, NameFilter filter) throws IOException {
        int n = 0;
        // The root is made absolute and normalized once, so the containment check below compares
        // paths in the same form.
        Path root = out.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!filter.accept(e.getName())) continue;
                Path target = root.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves root, such as ../x, stops the whole
                // extraction with an IOException instead of being skipped.
                if (!target.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parent folders are created here as well, because an archive may list a file
                    // without a directory entry before it.
                    Files.createDirectories(target.getParent());
                    // Files.copy reads the current entry to its end, which leaves the stream ready
                    // for the next getNextEntry.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    n++;
                }
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ aapt

    /** One id of the checked-in R class. */
    record Id(String type, String field, int id) {}

    /**
     * Runs the whole resource step. manifest, res, aars, work, apk, gen and framework are
     * required; aapt, maxResVersion, rclass, assets, stub, defineIds and extraPackages are
     * optional. The numbered steps read files that earlier steps wrote under work and gen, so they
     * must run in order.
     */
    static void aapt(Map<String, String> o) throws Exception {
        String aaptExe = o.getOrDefault("aapt", "aapt");
        // req throws IllegalArgumentException for a key that is absent or blank.
        Path manifest = Paths.get(req(o, "manifest"));
        Path appRes = Paths.get(req(o, "res"));
        Path aars = Paths.get(req(o, "aars"));
        Path work = Paths.get(req(o, "work"));
        Path apk = Paths.get(req(o, "apk"));
        Path gen = Paths.get(req(o, "gen"));
        String framework = req(o, "framework");
        // An empty value means no --max-res-version flag is passed to aapt.
        String maxRes = o.getOrDefault("maxResVersion", "");
        // When the manifest has no package attribute this is null, and then every AAR package
        // counts as a library package in step 2.
        String appPackage = manifestPackage(manifest);
        long t0 = System.nanoTime();

        // 1. ids of the checked-in R class
        List<Id> ids = new ArrayList<>();
        // rclass is a comma-separated list of R.java paths; blank pieces, such as one left by a
        // trailing comma, are skipped, and without the key no ids are pinned.
        for (String r : o.getOrDefault("rclass", "").split(",")) {
            if (!r.isBlank()) ids.addAll(parseR(Paths.get(r.trim())));
        }
        // aapt v1 insists that attr is type 0x01 ("First type is not attr!"); if the R class
        // wants attr elsewhere, aapt gets attr<->type-1 swapped ids and the output is swapped back.
        int attrType = 1;
        // The type is bits 16-23 of the id: 0x7f040012 gives attrType 0x04. Only the first attr id
        // is read, and with no attr id the type stays 1, so no swap happens.
        for (Id id : ids) if (id.type.equals("attr")) { attrType = (id.id >> 16) & 0xff; break; }
        // When both values are 1, swapId changes nothing and step 6 is skipped.
        final int swapA = 1, swapB = attrType;

        // 2. merged resource folders: app first (it wins), then every AAR's res
        deleteTree(work);
        Path resRoot = work.resolve("res");
        // The app copy is the first -S folder given to aapt, and step 3 writes the generated
        // public.xml into it.
        Path appCopy = resRoot.resolve("0-app");
        // aapt v1 wants @+id at the first mention of an id, wherever it stands in a layout
        copyTree(appRes, appCopy, (rel, text) -> rel.startsWith("layout") ? text.replaceAll("=\"@id/", "=\"@+id/") : text);
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(appCopy);
        // Several AAR folders may share one package; the app's own package is never added.
        Map<String, List<Path>> packages = new LinkedHashMap<>(); // AAR package -> AAR folders
        List<Path> assetDirs = new ArrayList<>();
        // The app's assets folder, when given and present, comes before every AAR's assets in the
        // -A list.
        if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) assetDirs.add(Paths.get(o.get("assets")));
        // A one-element array lets the lambda passed to copyTree count fixes, because a lambda
        // cannot assign a local int.
        int[] fixes = new int[1];
        List<Path> libs;
        try (Stream<Path> s = Files.list(aars)) {
            // Only subfolders are taken, that is the folders unpack created, not the .aar files;
            // sorting fixes the -S order of the libraries.
            libs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        // <macro> (aapt2 only, material >= 1.7): collect them all, then inline every @macro/ reference
        Map<String, String> macros = new HashMap<>();
        // Group 1 is the macro name and group 2 its body; DOTALL lets a body span lines, and the
        // lazy .*? stops at the first </macro>.
        Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        // Every macro is collected before any library is copied, because one library can use a
        // macro that another library defines.
        for (Path lib : libs) {
            if (!Files.isDirectory(lib.resolve("res"))) continue;
            try (Stream<Path> s = Files.walk(lib.resolve("res"))) {
                // Only .xml files directly inside a values* folder are scanned; if two libraries
                // define the same macro name, the later one in sorted order wins.
                for (Path f : s.filter(q -> q.getParent().getFileName().toString().startsWith("values") && q.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher mm = macroDef.matcher(Files.readString(f));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                }
            }
        }
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                String p = manifestPackage(m);
                // The app's package is left out, so no R class is generated over the app's
                // checked-in one.
                if (p != null && !p.equals(appPackage)) packages.computeIfAbsent(p, k -> new ArrayList<>()).add(lib);
            }
            if (Files.isDirectory(lib.resolve("assets"))) assetDirs.add(lib.resolve("assets"));
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            // Each copy is named after its unpacked folder, so two libraries do not collide under
            // resRoot.
            Path copy = resRoot.resolve(lib.getFileName().toString());
            // fixLibraryXml sees every .xml file of the library; other files are copied byte for
            // byte.
            copyTree(res, copy, (rel, text) -> fixLibraryXml(rel, text, fixes, macros));
            resDirs.add(copy);
        }

        // 3. public.xml from the R class (+ dotted style names, which R spells with '_')
        Map<String, String> dotted = new HashMap<>();
        // Captures name attributes that contain a dot: name="Theme.App" maps key Theme_App back to
        // Theme.App, because R fields spell the dot as '_'.
        Pattern named = Pattern.compile("name=\"([^\"]*\\.[^\"]*)\"");
        for (Path d : resDirs) {
            try (Stream<Path> s = Files.walk(d)) {
                for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                        && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    // putIfAbsent keeps the first spelling found, with the app folder searched
                    // first, when two names give the same underscored key.
                    Matcher mm = named.matcher(Files.readString(f));
                    while (mm.find()) dotted.putIfAbsent(mm.group(1).replace('.', '_'), mm.group(1));
                }
            }
        }
        // names that some res folder defines: a name of the R class that none defines gets no public entry
        Set<String> defined = new HashSet<>();
        // Group 1 is the tag and group 2 the name of any element that has a name attribute: <color
        // name="x"> gives color/x.
        Pattern valueDef = Pattern.compile("<(\\w+)[^>]*?\\sname=\"([^\"]+)\"[^>]*>");
        Pattern typeAttr = Pattern.compile("\\stype=\"(\\w+)\"");
        for (Path d : resDirs) {
            try (Stream<Path> s = Files.walk(d)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // The resource type is the folder name before its first '-', so drawable-hdpi
                    // gives drawable.
                    String folder = f.getParent().getFileName().toString(), type = folder.split("-")[0];
                    if (!type.equals("values")) {
                        String n = f.getFileName().toString();
                        // A file resource is named by its file name up to the first dot:
                        // drawable/icon.9.png gives drawable/icon, and a name without a dot is
                        // used whole.
                        defined.add(type + "/" + n.substring(0, n.indexOf('.') < 0 ? n.length() : n.indexOf('.')));
                        continue;
                    }
                    Matcher mm = valueDef.matcher(Files.readString(f));
                    while (mm.find()) {
                        String tag = mm.group(1);
                        Matcher ta = typeAttr.matcher(mm.group(0));
                        // <item type="dimen" name="x"> counts as dimen/x, and both array tags
                        // count as array. declare-styleable is skipped because styleable fields
                        // are never pinned, but the attr elements inside it still match on their
                        // own.
                        if (tag.equals("item") && ta.find()) tag = ta.group(1);
                        else if (tag.equals("string-array") || tag.equals("integer-array")) tag = "array";
                        else if (tag.equals("declare-styleable")) continue;
                        defined.add(tag + "/" + mm.group(2).replace('.', '_'));
                    }
                }
            }
        }
        // Pinned ids of type id are always kept, because step 3 declares them itself. Any other
        // pinned id that no res folder defines is dropped, so it is neither made public nor
        // checked in step 8.
        ids.removeIf(id -> !id.type.equals("id") && !defined.contains(id.type + "/" + id.field));
        if (!ids.isEmpty()) {
            StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from the R class -->\n<resources>\n");
            for (Id id : ids) {
                // Turns an R field name back into the resource spelling: Theme_App becomes
                // Theme.App, and a name with no dotted form stays as it is.
                String name = dotted.getOrDefault(id.field, id.field);
                // The id written is the one aapt must assign before the swap: with attr wanted at
                // 0x04, the R class's 0x7f040012 is written as 0x7f010012, and ids of type 0x01
                // are written with type 0x04.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", id.type, name, swapId(id.id, swapA, swapB)));
            }
            // ids of the R class that no layout declares with @+id would make aapt fail ("Public symbol
            // id/x declared here is not defined"): declare them all (declaring an id twice is harmless)
            if (!"false".equals(o.get("defineIds"))) {
                // Only defineIds=false turns this off; any other value, or no value, leaves it on.
                for (Id id : ids) if (id.type.equals("id")) pub.append(String.format("  <item type=\"id\" name=\"%s\" />%n", id.field));
            }
            pub.append("</resources>\n");
            Files.createDirectories(appCopy.resolve("values"));
            // The file goes into the app copy's values folder, which is created if the app has
            // none.
            Files.writeString(appCopy.resolve("values/zz_public_from_r.xml"), pub.toString());
        }

        // 4. stub of the newer framework attrs that framework-res.apk (API 29) lacks
        List<String> includes = new ArrayList<>();
        // A stub folder that is absent or missing leaves the framework as the only -I include.
        if (o.containsKey("stub") && Files.isDirectory(Paths.get(o.get("stub")))) {
            Path stub = Paths.get(o.get("stub"));
            Path stubApk = work.resolve("android-stub.apk");
            // With echo off, this run's output is shown only if it fails.
            run(List.of(aaptExe, "package", "-f", "-x", "-M", stub.resolve("AndroidManifest.xml").toString(),
                    "-S", stub.resolve("res").toString(), "-F", stubApk.toString()), false);
            includes.add(stubApk.toString());
        }
        includes.add(framework);

        // 5. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        // --auto-add-overlay lets the -S folders after the first add resources that are absent
        // from the earlier ones.
        List<String> cmd = new ArrayList<>(List.of(aaptExe, "package", "-f", "-m", "--auto-add-overlay"));
        if (!maxRes.isEmpty()) { cmd.add("--max-res-version"); cmd.add(maxRes); }
        cmd.add("-M"); cmd.add(manifest.toString());
        for (String i : includes) { cmd.add("-I"); cmd.add(i); }
        for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Files.createDirectories(work.resolve("rjava"));
        cmd.add("-J"); cmd.add(work.resolve("rjava").toString()); // aapt writes R.txt only beside R.java
        cmd.add("--output-text-symbols"); cmd.add(work.toString());
        cmd.add("-F"); cmd.add(apk.toString());
        // The command is saved with its arguments joined by spaces for rerunning by hand; paths
        // that contain spaces are not quoted.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // With echo on, output that passes the filter is printed even when aapt succeeds.
        run(cmd, true);

        // 6. swap attr back to the type the R class wants
        if (swapB != swapA) {
            // Both patches use the same pair, so the ids in the APK and in R.txt agree with the R
            // class; they must run after aapt has written both files.
            patchApk(apk, swapA, swapB);
            patchText(work.resolve("R.txt"), swapA, swapB);
        }

        // 7. an R class per AAR package with the symbols of the AAR's R.txt, ids from the merged table
        //    (the app keeps its checked-in R; aapt's R.java for it, in work/rjava, is not used)
        Map<String, String> merged = new LinkedHashMap<>();
        // Each line is "kind type name value", split into at most four fields so that a
        // styleable's "{ 0x.., 0x.. }" stays in one field; the key is "type name", as in "attr
        // colorPrimary".
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + " " + f[2], line);
        }
        // An extra package that no AAR declared gets the folders of every package below it: a.b
        // collects a.b.c and a.b.d but not a.bc. With none below it the list is empty, and no R is
        // written for it.
        for (String extra : o.getOrDefault("extraPackages", "").split(",")) {
            if (extra.isBlank() || packages.containsKey(extra)) continue;
            List<Path> under = new ArrayList<>();
            packages.forEach((p, l) -> { if (p.startsWith(extra + ".")) under.addAll(l); });
            packages.put(extra, under);
        }
        int missing = 0;
        for (Map.Entry<String, List<Path>> e : packages.entrySet()) {
            // TreeMap sorts the symbols by "type name", so the generated fields come out in a
            // stable order.
            Map<String, String> kinds = new TreeMap<>(); // "type name" -> "int" or "int[]"
            for (Path lib : e.getValue()) {
                Path rtxt = lib.resolve("R.txt");
                // For such a folder the package gets every symbol of the merged table, with the
                // kind taken from each line's first field.
                if (!Files.exists(rtxt)) { // no R.txt: give the package every symbol
                    merged.forEach((k, line) -> kinds.put(k, line.substring(0, line.indexOf(' '))));
                    continue;
                }
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ", 4);
                    // AARs that share a package are merged; a symbol listed twice keeps the kind
                    // from the last R.txt read.
                    if (f.length == 4) kinds.put(f[1] + " " + f[2], f[0]);
                }
            }
            if (kinds.isEmpty()) continue; // no resources, no R references
            List<String> lines = new ArrayList<>();
            for (Map.Entry<String, String> k : kinds.entrySet()) {
                String line = merged.get(k.getKey());
                if (line == null) { // e.g. a resource of a newer dependency version, or one only in a dropped -v31 folder
                    if (missing++ < 5) System.out.println("[AndroidRes] not in the merged table: " + e.getKey() + ".R." + k.getKey().replace(' ', '.'));
                    // A missing int becomes 0x0 and a missing int[] becomes { }, so library code
                    // that names it still compiles. missing counts across all packages, but only
                    // the first five are printed.
                    line = k.getValue() + " " + k.getKey() + (k.getValue().equals("int[]") ? " { }" : " 0x0");
                }
                lines.add(line);
            }
            // Values come from the merged table, not from the AAR's own R.txt, so library code
            // sees the ids that aapt assigned.
            writeR(gen, e.getKey(), lines);
        }
        if (missing > 0) System.out.println("[AndroidRes] " + missing + " symbols of AAR R.txt files are not in the merged table; their R fields are 0");

        // 8. check that aapt kept every id of the R class
        Map<String, Integer> symbols = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ");
            // Only int symbols outside styleable are read; parsing the hex through long reads
            // values up to 0xffffffff without an exception, and the cast keeps their 32 bits.
            if (f.length == 4 && f[0].equals("int") && !f[1].equals("styleable")) symbols.put(f[1] + "/" + f[2], (int) Long.parseLong(f[3].substring(2), 16));
        }
        int bad = 0;
        for (Id id : ids) {
            Integer got = symbols.get(id.type + "/" + id.field);
            // R.txt has already been swapped back in step 6, so each id must match the R class
            // exactly; an unboxed mismatch or an absent symbol both count.
            if (got == null || got != id.id) {
                if (bad++ < 20) System.err.printf("[AndroidRes] %s/%s: R has 0x%08x, aapt gave %s%n", id.type, id.field, id.id, got == null ? "nothing" : String.format("0x%08x", got));
            }
        }
        // Only the first 20 mismatches are printed, but the exception reports the total.
        if (bad > 0) throw new IllegalStateException(bad + " ids of the R class were not kept");
        System.out.printf("[AndroidRes] %d res folders (%d library XML fixes), %d library R packages, %d pinned ids kept%s, %.1f s%n",
                resDirs.size(), fixes[0], packages.size(), ids.size(),
                swapB != swapA ? String.format(" (attr type 0x%02x swapped with 0x01)", swapB) : "", (System.nanoTime() - t0) / 1e9);
    }

    /** Writes package/R.java from R.txt lines ("int attr x 0x7f04..." or "int[] styleable X { 0x.., 0x.. }"). */
    static void writeR(Path gen, String pkg, List<String> lines) throws IOException {
        // TreeMap orders the nested classes by type name, while fields inside a type keep the
        // order of lines.
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            StringBuilder sb = byType.computeIfAbsent(f[1], k -> new StringBuilder());
            // The value text is copied as it stands, so "{ 0x.., 0x.. }" becomes an array
            // initializer and 0x7f040012 an int literal.
            if (f[0].equals("int[]")) sb.append("    public static final int[] ").append(f[2]).append(" = ").append(f[3]).append(";\n");
            else sb.append("    public static final int ").append(f[2]).append(" = ").append(f[3]).append(";\n");
        }
        StringBuilder out = new StringBuilder("/* generated by AndroidRes from R.txt */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
            out.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n")
               .append(t.getValue()).append("  }\n");
        }
        out.append("}\n");
        // Package a.b is written to gen/a/b/R.java.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out.toString());
    }

    static String req(Map<String, String> o, String k) {
        String v = o.get(k);
        // A blank value counts as missing, the same as an absent key.
        if (v == null || v.isBlank()) throw new IllegalArgumentException("missing " + k + "=");
        return v;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // [^>]*? keeps the match inside the <manifest> start tag; the result is null when that tag
        // has no package attribute.
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Reads "int name = value" fields from the nested classes of an R class (styleable skipped). */
    static List<Id> parseR(Path r) throws IOException {
        List<Id> out = new ArrayList<>();
        // The alternation finds class headers and int fields in text order, and each field takes
        // the type of the latest header: "class attr" then "int colorPrimary = 0x7f040012" gives
        // Id(attr, colorPrimary, 0x7f040012). int[] fields never match, because '[' follows int.
        Matcher m = Pattern.compile("\\bclass\\s+(\\w+)|\\bint\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)")
                .matcher(Files.readString(r));
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            // Fields before the first nested class, fields of the outer R class, and styleable
            // fields are skipped.
            if (type == null || type.equals("R") || type.equals("styleable")) continue;
            long v = Long.decode(m.group(3));
            // Long.decode reads both hex and decimal; only ids whose top byte is 0x7f are kept.
            if ((v >>> 24) == 0x7f) out.add(new Id(type, m.group(2), (int) v));
        }
        return out;
    }

    /**
     * relPath is relative to the res root, with '/' separators, as in layout/main.xml.
     */
    interface TextFix { String fix(String relPath, String text); }

    /**
     * Rewrites what aapt2 accepts but aapt v1 rejects, in library resources:
     * {@code <id name=x/>}, a format on an android: attr, {@code <dimen>30%</dimen>}, forward {@code @id/} refs,
     * {@code <macro>} definitions and their {@code @macro/} uses.
     */
    static String fixLibraryXml(String rel, String t, int[] fixes, Map<String, String> macros) {
        // dir is the first path segment, e.g. values-v21 for values-v21/styles.xml, and "" for a
        // file directly in res.
        String dir = rel.contains("/") ? rel.substring(0, rel.indexOf('/')) : "";
        String before = t;
        // Macro definitions are removed and references inlined. Up to five passes expand a macro
        // whose body names another one, so @macro/a to @macro/b to its value takes two passes. An
        // unknown name is left in place, and the loop stops after five passes.
        if (!macros.isEmpty() && (t.contains("@macro/") || t.contains("<macro"))) {
            t = t.replaceAll("(?s)<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
            for (int round = 0; round < 5 && t.contains("@macro/"); round++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                t = sb.toString();
            }
        }
        if (dir.startsWith("values")) {
            // <id name="x"/> and <id name="x"></id> both become <item type="id" name="x"/>.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Two patterns cover format before or after name; only android: attrs lose their
            // format.
            t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            // A percent dimen such as 30%, -12.5% or 5%p becomes an <item> of type dimen.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        } else if (dir.startsWith("layout")) {
            t = t.replaceAll("=\"@id/", "=\"@+id/");
        }
        // The counter goes up once per changed file, not once per rewrite.
        if (!t.equals(before)) fixes[0]++;
        return t;
    }

    static void copyTree(Path from, Path to, TextFix fix) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so target folders exist before files
            // are written into them.
            for (Path p : s.collect(Collectors.toList())) {
                Path rel = from.relativize(p);
                Path target = to.resolve(rel.toString());
                if (Files.isDirectory(p)) { Files.createDirectories(target); continue; }
                // With a fix, each .xml file is read as UTF-8, passed through the fix and written
                // back as UTF-8; other files are copied byte for byte.
                if (fix != null && p.toString().endsWith(".xml")) {
                    // Windows separators are turned into '/', so prefix checks such as layout
                    // match on every platform.
                    String relS = rel.toString().replace('\\', '/');
                    Files.writeString(target, fix.fix(relS, Files.readString(p, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void run(List<String> cmd, boolean echo) throws Exception {
        // stderr is merged into stdout and read to its end before waitFor, so the child cannot
        // stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // aapt logs harmless "ResourceType W" lines for the stub's extra framework attrs
        String shown = Arrays.stream(out.split("\n"))
                .filter(l -> !l.isBlank() && !l.startsWith("ResourceType W") && !l.startsWith("max res"))
                .collect(Collectors.joining("\n"));
        if (rc != 0) {
            System.err.println(shown);
            System.err.println(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
            // A failing tool ends the JVM with exit code 1, after printing its filtered output,
            // instead of throwing.
            System.exit(1);
        }
        if (echo && !shown.isEmpty()) System.out.println(shown);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parents, so each folder is empty when
            // it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    // ------------------------------------------------------------------ type-id swap

    static int swapId(int id, int a, int b) {
        // Only ids of package 0x7f change; framework ids such as 0x0101xxxx pass through
        // unchanged.
        if ((id >>> 24) != 0x7f) return id;
        int t = (id >> 16) & 0xff;
        // Type a becomes b, b becomes a, and any other type stays: swapId(0x7f010003, 1, 4) gives
        // 0x7f040003.
        int nt = t == a ? b : t == b ? a : t;
        return (id & 0xff00ffff) | (nt << 16);
    }

    static void patchText(Path f, int a, int b) throws IOException {
        if (!Files.exists(f)) return;
        // Rewrites every 0x7f followed by six hex digits, printed back in lowercase with eight
        // digits.
        Matcher m = Pattern.compile("0x7f([0-9a-fA-F]{6})").matcher(Files.readString(f));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int id = (int) Long.parseLong("7f" + m.group(1), 16);
            m.appendReplacement(sb, String.format("0x%08x", swapId(id, a, b)));
        }
        m.appendTail(sb);
        Files.writeString(f, sb.toString());
    }

    /** Rewrites resources.arsc and every compiled XML of the apk with types a and b of package 0x7f swapped. */
    static void patchApk(Path apk, int a, int b) throws IOException {
        // The patched archive is written to a sibling .tmp file and then moved over the APK.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zf = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                byte[] data;
                try (InputStream in = zf.getInputStream(e)) { data = in.readAllBytes(); }
                ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) patchTable(bb, a, b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && bb.getShort(0) == 0x0003) patchXml(bb, 0, a, b);
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setTime(e.getTime());
                // ZipOutputStream needs the size and CRC before it writes a STORED entry; other
                // entries use the stream's default compression.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void patchValue(ByteBuffer bb, int at, int a, int b) {
        // A Res_value is size(2), res0(1), dataType(1) and data(4), so the type is at +3 and the
        // data at +4. Only the reference and attribute kinds hold ids that need swapping.
        int dataType = bb.get(at + 3) & 0xff;
        // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            bb.putInt(at + 4, swapId(bb.getInt(at + 4), a, b));
        }
    }

    static void patchTable(ByteBuffer bb, int a, int b) {
        // Bytes 2-3 give the header size and bytes 4-7 the total size; each chunk after the header
        // is stepped over by its own size, and only packages with id 0x7f are patched.
        int tableHeader = bb.getShort(2) & 0xffff;
        int end = bb.getInt(4);
        for (int pos = tableHeader; pos < end; ) {
            int type = bb.getShort(pos) & 0xffff, size = bb.getInt(pos + 4);
            if (type == 0x0200 && bb.getInt(pos + 8) == 0x7f) patchPackage(bb, pos, a, b);
            pos += size;
        }
    }

    static void patchPackage(ByteBuffer bb, int pkg, int a, int b) {
        int headerSize = bb.getShort(pkg + 2) & 0xffff, size = bb.getInt(pkg + 4);
        // type names: swap entries a-1 and b-1 of the type string pool's offset table
        int typeStrings = pkg + bb.getInt(pkg + 8 + 4 + 256);
        int spHeader = bb.getShort(typeStrings + 2) & 0xffff, count = bb.getInt(typeStrings + 8);
        if (Math.max(a, b) > count) throw new IllegalStateException("type string pool has only " + count + " types");
        // Type ids start at 1, so type a's name is entry a-1: a=1, b=4 swaps entries 0 and 3.
        int offA = typeStrings + spHeader + 4 * (a - 1), offB = typeStrings + spHeader + 4 * (b - 1);
        int va = bb.getInt(offA), vb = bb.getInt(offB);
        bb.putInt(offA, vb);
        bb.putInt(offB, va);
        // Flags are at +16 of the pool header; bit 0 (sorted) is cleared because the entries are
        // no longer in order.
        bb.putInt(typeStrings + 16, bb.getInt(typeStrings + 16) & ~1); // no longer SORTED
        for (int pos = pkg + headerSize; pos < pkg + size; ) {
            int type = bb.getShort(pos) & 0xffff, hs = bb.getShort(pos + 2) & 0xffff, cs = bb.getInt(pos + 4);
            if (type == 0x0202) { // typeSpec
                int id = bb.get(pos + 8) & 0xff;
                // The type id byte is at +8 in typeSpec and type chunks alike.
                bb.put(pos + 8, (byte) (id == a ? b : id == b ? a : id));
            } else if (type == 0x0201) { // type
                int id = bb.get(pos + 8) & 0xff;
                bb.put(pos + 8, (byte) (id == a ? b : id == b ? a : id));
                int flags = bb.get(pos + 9) & 0xff;
                // A sparse chunk does not use the dense offset table read below, so it is refused.
                if ((flags & 0x01) != 0) throw new IllegalStateException("sparse type chunks are not handled");
                // entryCount is at +12 and entriesStart at +16; the offset table starts right
                // after the chunk header.
                int entryCount = bb.getInt(pos + 12), entriesStart = bb.getInt(pos + 16);
                for (int i = 0; i < entryCount; i++) {
                    int off = bb.getInt(pos + hs + 4 * i);
                    // An offset of -1 (0xffffffff) marks an entry absent from this configuration.
                    if (off == -1) continue;
                    int e = pos + entriesStart + off;
                    int eSize = bb.getShort(e) & 0xffff, eFlags = bb.getShort(e + 2) & 0xffff;
                    if ((eFlags & 0x0001) != 0) { // map entry: parent, count, then {name, Res_value}
                        // A map entry's parent reference is at +8 and its item count at +12; each
                        // 12-byte item holds a 4-byte name id and an 8-byte Res_value.
                        bb.putInt(e + 8, swapId(bb.getInt(e + 8), a, b));
                        int n = bb.getInt(e + 12);
                        int m0 = e + eSize;
                        long prev = Long.MIN_VALUE;
                        boolean sorted = true;
                        for (int k = 0; k < n; k++) {
                            int m = m0 + 12 * k;
                            int name = swapId(bb.getInt(m), a, b);
                            bb.putInt(m, name);
                            patchValue(bb, m + 4, a, b);
                            // Names are compared unsigned. Swapping can break their order:
                            // 0x7f010002, 0x7f040001 become 0x7f040002, 0x7f010001, so the map is
                            // re-sorted.
                            long u = name & 0xffffffffL;
                            if (u < prev) sorted = false;
                            prev = u;
                        }
                        if (!sorted) sortMap(bb, m0, n);
                    } else {
                        // A simple entry's Res_value follows its eSize-byte header.
                        patchValue(bb, e + eSize, a, b);
                    }
                }
            }
            pos += cs;
        }
    }

    static void sortMap(ByteBuffer bb, int m0, int n) {
        byte[][] items = new byte[n][12];
        for (int k = 0; k < n; k++) { bb.position(m0 + 12 * k); bb.get(items[k]); }
        // Items are sorted by their first four bytes read as an unsigned little-endian name id.
        Arrays.sort(items, Comparator.comparingLong(x -> ByteBuffer.wrap(x).order(ByteOrder.LITTLE_ENDIAN).getInt(0) & 0xffffffffL));
        for (int k = 0; k < n; k++) { bb.position(m0 + 12 * k); bb.put(items[k]); }
        // The relative get and put calls moved the position, so it is reset; the other methods use
        // only absolute offsets.
        bb.position(0);
    }

    static void patchXml(ByteBuffer bb, int start, int a, int b) {
        // Walks the chunks after the XML header; each one is stepped over by its own size.
        int headerSize = bb.getShort(start + 2) & 0xffff, size = bb.getInt(start + 4);
        for (int pos = start + headerSize; pos < start + size; ) {
            int type = bb.getShort(pos) & 0xffff, hs = bb.getShort(pos + 2) & 0xffff, cs = bb.getInt(pos + 4);
            if (type == 0x0180) { // resource map: attribute name ids
                // The resource map holds one attribute id per attribute name string, so these ids
                // must be swapped along with the table.
                for (int p = pos + hs; p < pos + cs; p += 4) bb.putInt(p, swapId(bb.getInt(p), a, b));
            } else if (type == 0x0102) { // start element
                int ext = pos + hs;
                // The attribute extension holds ns and name, then attributeStart at +8,
                // attributeSize at +10 and attributeCount at +12; each attribute's Res_value sits
                // at +12, after ns, name and rawValue.
                int attrStart = bb.getShort(ext + 8) & 0xffff, attrSize = bb.getShort(ext + 10) & 0xffff, attrCount = bb.getShort(ext + 12) & 0xffff;
                for (int k = 0; k < attrCount; k++) patchValue(bb, ext + attrStart + k * attrSize + 12, a, b);
            } else if (type == 0x0104) { // CDATA
                // CDATA data is a 4-byte string reference followed by its Res_value.
                patchValue(bb, pos + hs + 4, a, b);
            }
            pos += cs;
        }
    }
}
