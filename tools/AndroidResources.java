// Android resource step for a Maven build without the Android SDK/Gradle.
// Run with the JDK's single-file launcher (Java 17):
//   java tools/AndroidResources.java <basedir> <project.build.directory> <app package> [extra R packages, comma-separated]
// 1. unpacks every AAR listed by maven-dependency-plugin:build-classpath in target/aars-main.txt (aars-test.txt):
//    classes.jar + libs/*.jar into target/classes (target/test-classes), res/ assets/ manifest into target/aars/<aar>/,
//    with the support-library names of pre-AndroidX classes renamed as the Android build's jetifier does (jetify())
// 2. rewrites AAPT2-only resource syntax that Debian's aapt (v1) rejects (see sanitize())
// 3. links app res + all AAR res with aapt v1 against framework-res.apk (API 29), writing
//    target/generated-sources/r (R.java for the app package and every library package) and target/resources.ap_
//    and an R of the app's resources for each extra package that the code reads R from
// 4. writes a ViewBinding class for each layout that the code imports one of and does not hold (as the Android
//    build's view binding does: a field per view with an id, an <include> with an id as the included layout's binding)
// 5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
  static final String FW = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
      "/usr/share/android-framework-res/framework-res.apk");
  // qualifier dirs needing a newer framework than API 29 (they name attrs/colors API 29 lacks);
  // Robolectric then falls back to the unqualified resources
  static final Pattern NEWER_THAN_29 = Pattern.compile(".*-v(3\\d|[4-9]\\d)(-.*)?");

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), out = Paths.get(a[1]).toAbsolutePath();
    String pkg = a[2];
    List<String> extraR = a.length > 3 ? Arrays.asList(a[3].split("\\s*,\\s*")) : List.of();
    Path fw = Paths.get(FW);
    if (!Files.exists(fw)) die(FW + " not found: apt-get install -y aapt android-framework-res");

    // the AAR files, in POM order, as listed by maven-dependency-plugin:build-classpath
    List<Path> mainAars = aarList(out.resolve("aars-main.txt")), testAars = aarList(out.resolve("aars-test.txt"));
    testAars.removeAll(mainAars);
    // a changed AAR set leaves stale library classes behind: start target/classes, test-classes, aars afresh
    Path listFile = out.resolve("aars/.aar-set");
    String set = mainAars + "\n" + testAars + "\n";
    if (!Files.exists(listFile) || !Files.readString(listFile).equals(set)) {
      for (String d : List.of("aars", "classes", "test-classes")) deleteTree(out.resolve(d));
    }
    List<Path> libs = unpack(mainAars, out.resolve("aars"), out.resolve("classes"));
    unpack(testAars, out.resolve("aars"), out.resolve("test-classes"));
    Files.createDirectories(listFile.getParent());
    Files.writeString(listFile, set);

    // macros (AAPT2 <macro>) of all libraries, expanded textually where referenced
    Map<String, String> macros = new HashMap<>();
    for (Path lib : libs) for (Path f : xmlFiles(lib.resolve("res"))) {
      Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    Set<String> fwAttrs = frameworkAttrs(fw);
    Set<String> missing = new TreeSet<>();
    List<String> resArgs = new ArrayList<>(List.of("-S", base.resolve("src/main/res").toString()));
    // library package -> its R.txt lines (the symbols its classes may reference through its own R class)
    Map<String, Set<String>> libSymbols = new TreeMap<>();
    for (Path lib : libs) {
      Path res = lib.resolve("res"), res1 = lib.resolve("res-aapt1");
      if (Files.isDirectory(res)) {
        // a copy of the AAR's res/ that aapt v1 accepts, remade on every run
        deleteTree(res1);
        copyTree(res, res1);
        sanitize(res1, macros, fwAttrs, missing);
        resArgs.add("-S");
        resArgs.add(res1.toString());
      }
      Path man = lib.resolve("AndroidManifest.xml"), rtxt = lib.resolve("R.txt");
      if (Files.exists(man) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
        if (m.find()) libSymbols.computeIfAbsent(m.group(1), k -> new LinkedHashSet<>()).addAll(Files.readAllLines(rtxt));
      }
    }
    libSymbols.remove(pkg);
    // styleables of the libraries name android: attrs newer than API 29 (e.g. android:lStar); they were renamed
    // android_X, which keeps R.styleable.Foo_android_X, and are defined here as app attrs
    Path compat = out.resolve("aapt-compat-res/values");
    Files.createDirectories(compat);
    Files.writeString(compat.resolve("attrs.xml"), "<resources>\n" + missing.stream()
        .map(n -> "  <attr name=\"android_" + n + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
    resArgs.addAll(List.of("-S", compat.getParent().toString()));

    Path assets = out.resolve("merged-assets");
    deleteTree(assets);
    Files.createDirectories(assets);
    for (Path lib : libs) copyTree(lib.resolve("assets"), assets);
    copyTree(base.resolve("src/main/assets"), assets);

    Path gen = out.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
    cmd.addAll(resArgs);
    cmd.addAll(List.of("-A", assets.toString(), "-I", fw.toString(), "-J", gen.toString(),
        "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString()));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) die("aapt failed: " + String.join(" ", cmd));
    // R classes of the libraries: only the symbols of their R.txt, with the ids aapt gave them (in target/R.txt).
    // (aapt's --extra-packages would write the whole table into every package: ~2.5 MB of Java per library.)
    Map<String, String> ids = new HashMap<>();
    for (String l : Files.readAllLines(out.resolve("R.txt"))) {
      String[] t = l.split(" ", 4);
      if (t.length == 4) ids.put(t[1] + " " + t[2], t[3]);
    }
    for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) writeR(gen, e.getKey(), e.getValue(), ids);
    // the other packages the code reads R from: the symbols that the sources name, with the app's ids
    if (!extraR.isEmpty()) {
      Set<String> named = namedSymbols(List.of(base.resolve("src/main/java"), base.resolve("stubs")));
      Set<String> symbols = new LinkedHashSet<>();
      for (String l : Files.readAllLines(out.resolve("R.txt"))) {
        String[] t = l.split(" ", 4);
        if (t.length == 4 && (named.contains(t[1] + " " + t[2])
            || t[1].equals("styleable") && named.contains("styleable " + t[2].replaceFirst("_.*", "")))) symbols.add(l);
      }
      for (String p2 : extraR) if (!p2.isBlank() && !p2.equals(pkg)) writeR(gen, p2, symbols, ids);
    }

    viewBindings(base, out, gen, pkg);

    Path cfg = out.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
        + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + pkg + "\n");
    System.out.println("android-resources: " + libs.size() + " AARs, R for " + (libSymbols.size() + 1) + " packages");
  }

  static final Pattern BINDING_REF = Pattern.compile("\\b([a-z][\\w.]*\\.databinding)\\.([A-Z]\\w*)Binding\\b");

  /** ViewBinding classes of the layouts that the sources name as <package>.databinding.<Name>Binding but don't hold */
  static void viewBindings(Path base, Path out, Path gen, String appPkg) throws Exception {
    Path layouts = base.resolve("src/main/res/layout");
    Set<String> held = new HashSet<>();
    Deque<String[]> todo = new ArrayDeque<>();
    // the sources that are compiled (target/app-src, copied before this step) name the bindings to write
    Path appSrc = out.resolve("app-src");
    List<Path> roots = Files.isDirectory(appSrc) ? List.of(appSrc) : List.of(base.resolve("src/main/java"), base.resolve("stubs"));
    for (Path root : roots) {
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> s = Files.walk(root)) {
        for (Path f : s.filter(x -> x.toString().endsWith(".kt") || x.toString().endsWith(".java")).collect(Collectors.toList())) {
          String rel = root.relativize(f).toString().replace('\\', '/');
          String text = Files.readString(f);
          if (rel.contains("/databinding/")) {
            String cls = rel.replaceFirst("^stubs/[^/]+/", "").replaceFirst("\\.(kt|java)$", "").replace('/', '.');
            held.add(cls);
            // a checked-in binding names the bindings of its own package (included layouts) without the package
            Matcher u = Pattern.compile("(?<![\\w.])([A-Z]\\w*)Binding\\b").matcher(text);
            while (u.find()) {
              if (!text.contains("." + u.group(1) + "Binding;")) todo.add(new String[] {cls.substring(0, cls.lastIndexOf('.')), u.group(1)});
            }
          }
          Matcher m = BINDING_REF.matcher(text);
          while (m.find()) todo.add(new String[] {m.group(1), m.group(2)});
        }
      }
    }
    Set<String> done = new HashSet<>();
    while (!todo.isEmpty()) {
      String[] t = todo.poll();
      String cls = t[0] + "." + t[1] + "Binding";
      if (held.contains(cls) || !done.add(cls)) continue;
      String name = layoutName(layouts, t[1]);
      if (name == null) continue;
      org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(layouts.resolve(name + ".xml").toFile()).getDocumentElement();
      boolean merge = root.getTagName().equals("merge");
      String rootType = merge ? "android.view.View" : viewType(root);
      Map<String, String> fields = new LinkedHashMap<>(), ids = new LinkedHashMap<>();
      String rootField = null;
      List<org.w3c.dom.Element> all = new ArrayList<>();
      collect(root, all);
      for (org.w3c.dom.Element e : all) {
        String id = e.getAttribute("android:id");
        if (!id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
        id = id.substring(id.indexOf('/') + 1);
        String field = camel(id);
        if (fields.containsKey(field)) continue;
        String type;
        if (e.getTagName().equals("include")) {
          String inc = e.getAttribute("layout").replace("@layout/", "");
          type = t[0] + "." + pascal(inc) + "Binding";
          todo.add(new String[] {t[0], pascal(inc)});
        } else if (e.getTagName().equals("fragment")) {
          continue;
        } else type = viewType(e);
        fields.put(field, type);
        ids.put(field, id);
        if (e == root && !merge) rootField = field;   // the root's own id names the root view itself
      }
      String r = appPkg + ".R";
      StringBuilder j = new StringBuilder("/* generated by tools/AndroidResources.java from res/layout/" + name + ".xml */\n")
          .append("package ").append(t[0]).append(";\n\n")
          .append("public final class ").append(t[1]).append("Binding implements androidx.viewbinding.ViewBinding {\n")
          .append("  private final ").append(rootType).append(" rootView;\n");
      fields.forEach((f, ty) -> j.append("  public final ").append(ty).append(' ').append(f).append(";\n"));
      j.append("\n  private ").append(t[1]).append("Binding(").append(rootType).append(" rootView");
      fields.forEach((f, ty) -> j.append(", ").append(ty).append(' ').append(f));
      j.append(") {\n    this.rootView = rootView;\n");
      fields.forEach((f, ty) -> j.append("    this.").append(f).append(" = ").append(f).append(";\n"));
      j.append("  }\n\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n");
      if (merge) {
        j.append("  public static ").append(t[1]).append("Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
            .append("    if (parent == null) throw new NullPointerException(\"parent\");\n")
            .append("    inflater.inflate(").append(r).append(".layout.").append(name).append(", parent);\n")
            .append("    return bind(parent);\n  }\n\n");
      } else {
        j.append("  public static ").append(t[1]).append("Binding inflate(android.view.LayoutInflater inflater) {\n")
            .append("    return inflate(inflater, null, false);\n  }\n\n")
            .append("  public static ").append(t[1]).append("Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
            .append("    android.view.View root = inflater.inflate(").append(r).append(".layout.").append(name).append(", parent, false);\n")
            .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
      }
      j.append("  public static ").append(t[1]).append("Binding bind(android.view.View rootView) {\n");
      StringBuilder args = new StringBuilder();
      for (Map.Entry<String, String> e : fields.entrySet()) {
        String f = e.getKey(), ty = e.getValue(), find = f.equals(rootField) ? "rootView"
            : "androidx.viewbinding.ViewBindings.findChildViewById(rootView, " + r + ".id." + ids.get(f) + ")";
        j.append("    android.view.View ").append(f).append("View = ").append(find).append(";\n")
            .append("    if (").append(f).append("View == null) throw new NullPointerException(\"Missing required view with ID: ").append(ids.get(f)).append("\");\n");
        args.append(", ").append(ty.endsWith("Binding") && !ty.startsWith("android") ? ty + ".bind(" + f + "View)" : "(" + ty + ") " + f + "View");
      }
      j.append("    return new ").append(t[1]).append("Binding((").append(rootType).append(") rootView").append(args).append(");\n  }\n}\n");
      Path f = gen.resolve(t[0].replace('.', '/')).resolve(t[1] + "Binding.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, j);
    }
  }

  static void collect(org.w3c.dom.Element e, List<org.w3c.dom.Element> out) {
    out.add(e);
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof org.w3c.dom.Element) collect((org.w3c.dom.Element) n, out);
  }

  static String viewType(org.w3c.dom.Element e) {
    String tag = e.getTagName();
    if (tag.equals("view")) tag = e.getAttribute("class");
    if (tag.contains(".")) return tag;
    if (Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView").contains(tag)) return "android.view." + tag;
    if (tag.equals("WebView")) return "android.webkit.WebView";
    return "android.widget." + tag;
  }

  static String camel(String id) {
    String p = pascal(id);
    return Character.toLowerCase(p.charAt(0)) + p.substring(1);
  }

  static String pascal(String name) {
    StringBuilder b = new StringBuilder();
    for (String part : name.split("_")) if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    return b.toString();
  }

  /** the layout whose binding is <Name>Binding, or null */
  static String layoutName(Path layouts, String name) throws IOException {
    if (!Files.isDirectory(layouts)) return null;
    try (Stream<Path> s = Files.list(layouts)) {
      return s.map(f -> f.getFileName().toString().replaceFirst("\\.xml$", "")).filter(n -> pascal(n).equals(name))
          .findFirst().orElse(null);
    }
  }

  /** "type name" of every R.type.name (or nested-class alias of R.type) that the sources name */
  static Set<String> namedSymbols(List<Path> roots) throws IOException {
    Pattern ref = Pattern.compile("\\b(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|layout|menu|mipmap"
        + "|plurals|raw|string|style|styleable|xml)\\.(\\w+)");
    Set<String> out = new HashSet<>();
    for (Path root : roots) {
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> s = Files.walk(root)) {
        for (Path f : s.filter(x -> x.toString().endsWith(".kt") || x.toString().endsWith(".java")).collect(Collectors.toList())) {
          Matcher m = ref.matcher(Files.readString(f));
          while (m.find()) out.add(m.group(1) + " " + m.group(2));
        }
      }
    }
    return out;
  }

  static List<Path> aarList(Path f) throws IOException {
    List<Path> l = new ArrayList<>();
    if (Files.exists(f)) {
      for (String p : Files.readString(f).trim().split(File.pathSeparator)) if (!p.isBlank()) l.add(Paths.get(p.trim()));
    }
    return l;
  }

  /** Unzips each AAR (unless already done): classes.jar and libs/*.jar into classes, the rest into into/<aar name>/. */
  static List<Path> unpack(List<Path> aars, Path into, Path classes) throws IOException {
    List<Path> result = new ArrayList<>();
    for (Path aar : aars) {
      Path d = into.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      result.add(d);
      Path stamp = d.resolve(".unpacked");
      if (Files.exists(stamp)) continue;
      deleteTree(d);
      Files.createDirectories(d);
      try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            unzipJar(zin.readAllBytes(), classes);
          } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
            Path t = d.resolve(n).normalize();
            if (!t.startsWith(d)) continue;
            Files.createDirectories(t.getParent());
            Files.write(t, zin.readAllBytes());
          }
        }
      }
      Files.writeString(stamp, "");
    }
    return result;
  }

  static void unzipJar(byte[] jar, Path classes) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
        Path t = classes.resolve(n).normalize();
        if (!t.startsWith(classes)) continue;
        Files.createDirectories(t.getParent());
        Files.write(t, n.endsWith(".class") ? jetify(zin.readAllBytes()) : zin.readAllBytes());
      }
    }
  }

  /** Jetifier's renames for the support-library names that libraries built before AndroidX (ARouter) still use. */
  static final String[][] JETIFY = {
    {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
    {"android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"},
    {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
    {"android/support/annotation/", "androidx/annotation/"},
  };

  /** A class file with JETIFY applied to its constant pool's strings (the rest refers to them by index). */
  static byte[] jetify(byte[] c) throws IOException {
    if (!new String(c, StandardCharsets.ISO_8859_1).contains("android/support/")) return c;
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(c.length + 64);
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(in.readInt());   // magic
    out.writeInt(in.readInt());   // version
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        case 1 -> {
          String s = in.readUTF();
          for (String[] m : JETIFY) s = s.replace(m[0], m[1]);
          out.writeUTF(s);
        }
        case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
        case 5, 6 -> { out.writeLong(in.readLong()); i++; }
        case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
        case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
        default -> throw new IOException("constant pool tag " + tag);
      }
    }
    in.transferTo(out);
    return bytes.toByteArray();
  }

  /** Rewrites, in place, AAPT2-only syntax and what needs a framework newer than API 29 (fw). */
  static void writeR(Path gen, String pkg, Set<String> symbols, Map<String, String> ids) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String l : symbols) {
      String[] t = l.split(" ", 4);   // int|int[] type name value
      if (t.length < 4) continue;
      String v = ids.get(t[1] + " " + t[2]);
      if (v == null) v = t[0].equals("int[]") ? "{ }" : "0";   // resource only in a dropped -v3x dir
      types.computeIfAbsent(t[1], k -> new StringBuilder()).append("    public static final ").append(t[0])
          .append(' ').append(t[2]).append(" = ").append(v).append(";\n");
    }
    StringBuilder java = new StringBuilder("/* generated by tools/AndroidResources.java from the AAR's R.txt */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n");
    types.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
    java.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, java);
  }

  static Set<String> frameworkAttrs(Path fw) throws Exception {
    Process p = new ProcessBuilder("aapt", "dump", "resources", fw.toString()).redirectErrorStream(true).start();
    Set<String> names = new HashSet<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)");
      for (String l; (l = r.readLine()) != null; ) {
        Matcher m = pat.matcher(l);
        if (m.find()) names.add(m.group(1));
      }
    }
    if (p.waitFor() != 0 || names.isEmpty()) die("aapt dump resources " + fw + " failed");
    return names;
  }

  static void sanitize(Path res, Map<String, String> macros, Set<String> fwAttrs, Set<String> missing) throws IOException {
    try (Stream<Path> s = Files.list(res)) {
      for (Path dir : s.collect(Collectors.toList())) {
        if (NEWER_THAN_29.matcher(dir.getFileName().toString()).matches()) deleteTree(dir);
      }
    }
    for (Path f : xmlFiles(res)) {
      String x = Files.readString(f), y = x;
      // <id name="x"/>  ->  <item type="id" name="x"/>
      y = y.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      y = y.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // <dimen>30%</dimen> (a fraction) -> <item type="dimen" format="fraction">
      y = y.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>",
          "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      // <macro> definitions are dropped, @macro/ references expanded
      y = y.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
      for (int i = 0; i < 5 && y.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(y);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        y = sb.toString();
      }
      // inside <declare-styleable>, an android: attr may only be referenced, not (re)defined with a format
      if (y.contains("<declare-styleable")) {
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(y);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String block = m.group().replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
              .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
          Matcher am = Pattern.compile("<attr name=\"android:(\\w+)\"").matcher(block);
          StringBuilder bb = new StringBuilder();
          while (am.find()) {
            String n = am.group(1);
            if (!fwAttrs.contains(n)) missing.add(n);
            am.appendReplacement(bb, Matcher.quoteReplacement(fwAttrs.contains(n) ? am.group() : "<attr name=\"android_" + n + "\""));
          }
          am.appendTail(bb);
          m.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
        }
        m.appendTail(sb);
        y = sb.toString();
      }
      // style items / XML attributes naming android: attrs that API 29 lacks are dropped
      y = dropUnknown(y, Pattern.compile("(?s)\\s*<item name=\"android:(\\w+)\"[^>]*>.*?</item>"), fwAttrs);
      y = dropUnknown(y, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), fwAttrs);
      // aapt v1 resolves @id/x only after @+id/x was seen: make every id reference in layouts/xml a definition
      if (!res.relativize(f).toString().startsWith("values")) y = y.replaceAll("\"@id/", "\"@+id/");
      if (!y.equals(x)) Files.writeString(f, y);
    }
  }

  static String dropUnknown(String y, Pattern p, Set<String> fwAttrs) {
    Matcher m = p.matcher(y);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fwAttrs.contains(m.group(1)) ? m.group() : ""));
    m.appendTail(sb);
    return sb.toString();
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(f).toString());
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  static void die(String msg) {
    System.err.println("android-resources: " + msg);
    System.exit(1);
  }
}
