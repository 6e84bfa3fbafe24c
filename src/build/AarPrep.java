import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper run by Maven (antrun) with the single-file source launcher:
 * java AarPrep.java AAR_DIR FRAMEWORK_RES_APK
 *
 * Explodes each AAR under AAR_DIR/main and AAR_DIR/test, rewrites the AARs' res/ so that
 * Debian's aapt (v1, API 29 framework) accepts it, and writes AAR_DIR/aapt.properties with
 * aar.res (one -S per AAR) and aar.packages (the AARs that have an R).
 */
public class AarPrep {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String AAPT = "http://schemas.android.com/aapt";
    static Set<String> frameworkAttrs = new HashSet<>();
    static Set<String> frameworkColors = new HashSet<>();
    static Map<String, String> macros = new HashMap<>();
    static Set<String> localAttrs = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args[0]);
        readFramework(args[1]);
        List<Path> exploded = new ArrayList<>();
        for (String kind : new String[] {"main", "test"}) {
            Path d = dir.resolve(kind);
            if (!Files.isDirectory(d)) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                    Path out = d.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                    Path stamp = out.resolve(".exploded");
                    if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                        explode(aar, out);
                        Files.write(stamp, new byte[0]);
                    }
                    if (kind.equals("main")) exploded.add(out);
                }
            }
        }
        for (Path out : exploded) collectMacros(out.resolve("res"));
        StringBuilder res = new StringBuilder();
        List<String> packages = new ArrayList<>();
        for (Path out : exploded) {
            Path r = out.resolve("res");
            if (Files.isDirectory(r)) {
                rewrite(r);
                res.append(" -S ").append(r);
            }
            Path rtxt = out.resolve("R.txt");
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String manifest = Files.readString(out.resolve("AndroidManifest.xml"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        // local stand-ins for framework attributes newer than the API-29 framework-res
        Path gen = dir.resolve("generated-res/values");
        Files.createDirectories(gen);
        StringBuilder attrs = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String a : localAttrs) attrs.append("  <attr name=\"").append(a).append("\" format=\"float|reference|color|dimension|boolean|integer|string\"/>\n");
        attrs.append("</resources>\n");
        Files.writeString(gen.resolve("aarprep_attrs.xml"), attrs.toString());
        res.append(" -S ").append(dir.resolve("generated-res"));
        Properties p = new Properties();
        p.setProperty("aar.res", res.toString().trim());
        p.setProperty("aar.packages", String.join(":", packages));
        try (Writer w = Files.newBufferedWriter(dir.resolve("aapt.properties"))) {
            p.store(w, "written by AarPrep");
        }
    }

    static void readFramework(String apk) throws Exception {
        Process pr = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(attr|color)/(\\S+?):?\\s");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find()) (m.group(1).equals("attr") ? frameworkAttrs : frameworkColors).add(m.group(2));
            }
        }
        pr.waitFor();
        if (frameworkAttrs.isEmpty()) throw new IllegalStateException("no attributes read from " + apk);
    }

    static void explode(Path aar, Path out) throws IOException {
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path t = out.resolve(e.getName()).normalize();
                if (!t.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        if (!Files.isDirectory(res)) return List.of();
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    static void collectMacros(Path res) throws IOException {
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        for (Path f : xmlFiles(res)) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static void rewrite(Path res) throws Exception {
        for (Path f : xmlFiles(res)) {
            String folder = f.getParent().getFileName().toString();
            String s = Files.readString(f), o = s;
            if (folder.startsWith("values")) {
                s = s.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");
                s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
                s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                s = rewriteFrameworkAttrs(s);
            }
            s = inlineMacros(s);
            s = replaceUnknownColors(s);
            if (folder.startsWith("layout")) s = s.replaceAll("\"@id/", "\"@+id/");
            if (!folder.startsWith("values")) s = dropUnknownAttributes(s);
            if (!s.equals(o)) Files.writeString(f, s);
            if (!folder.startsWith("values") && s.contains("aapt:attr")) extractInline(f);
        }
    }

    static String inlineMacros(String s) {
        if (!s.contains("@macro/")) return s;
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String r = macros.getOrDefault(m.group(1), "@null");
            while (r.startsWith("@macro/")) r = macros.getOrDefault(r.substring(7), "@null");
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        m.appendTail(b);
        return b.toString();
    }

    static String replaceUnknownColors(String s) {
        Matcher m = Pattern.compile("@android:color/([A-Za-z0-9_]+)").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(frameworkColors.contains(m.group(1)) ? m.group() : "#ff808080"));
        m.appendTail(b);
        return b.toString();
    }

    /** values: attr/item names android:X that API 29 lacks. */
    static String rewriteFrameworkAttrs(String s) {
        // <attr format=".." name="android:x"/> inside declare-styleable: the format goes
        s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
        Matcher m = Pattern.compile("<attr\\s+name=\"android:([A-Za-z0-9_]+)\"").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String a = m.group(1);
            if (frameworkAttrs.contains(a)) m.appendReplacement(b, Matcher.quoteReplacement(m.group()));
            else { localAttrs.add("android_" + a); m.appendReplacement(b, Matcher.quoteReplacement("<attr name=\"android_" + a + "\"")); }
        }
        m.appendTail(b);
        s = b.toString();
        m = Pattern.compile("<attr\\s+name=\"(android_[A-Za-z0-9_]+)\"").matcher(s);
        while (m.find()) localAttrs.add(m.group(1));
        // style items for attributes the framework lacks are dropped
        m = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>[^<]*</item>)").matcher(s);
        b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(b);
        return b.toString();
    }

    static String dropUnknownAttributes(String s) {
        Matcher m = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(b);
        return b.toString();
    }

    /** Moves each inline aapt:attr resource into a file of its own beside its parent. */
    static void extractInline(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        String base = f.getFileName().toString().replaceAll("\\.xml$", "");
        String type = f.getParent().getFileName().toString().split("-")[0];
        int[] n = {0};
        extract(doc, f.getParent(), base, type, n, dbf);
        write(doc, f);
    }

    static void extract(Document doc, Path folder, String base, String type, int[] n, DocumentBuilderFactory dbf) throws Exception {
        NodeList list = doc.getElementsByTagNameNS(AAPT, "attr");
        while (list.getLength() > 0) {
            Element a = (Element) list.item(list.getLength() - 1);
            Element parent = (Element) a.getParentNode();
            Element child = null;
            for (Node c = a.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) { child = (Element) c; break; }
            String name = base + "__" + n[0]++;
            if (child != null) {
                Document nd = dbf.newDocumentBuilder().newDocument();
                Element root = (Element) nd.importNode(child, true);
                nd.appendChild(root);
                root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID);
                write(nd, folder.resolve(name + ".xml"));
            }
            String attr = a.getAttribute("name");
            if (attr.startsWith("android:")) parent.setAttributeNS(ANDROID, attr, "@" + type + "/" + name);
            else parent.setAttribute(attr, "@" + type + "/" + name);
            parent.removeChild(a);
            list = doc.getElementsByTagNameNS(AAPT, "attr");
        }
    }

    static void write(Document doc, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(f)) {
            t.transform(new DOMSource(doc), new StreamResult(o));
        }
    }
}
