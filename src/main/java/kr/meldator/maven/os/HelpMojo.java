/*
 * Prints help for a Maven plugin built from the plugin-help.xml resource on the classpath. execute
 * corrects non-positive width settings, parses the resource into a DOM with build, writes a plugin
 * header, then lets writeGoal and writeParameter add each goal and, when detail is true, its
 * parameters. All text goes through append, which wraps and indents it into one StringBuilder
 * logged once at info level. Lookup helpers read only direct children by element name and throw
 * MojoExecutionException when a required element is missing or a looked-up element repeats.
 */
package kr.meldator.maven.os;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HelpMojo extends AbstractMojo {

    /**
     * If <code>true</code>, display all settable properties for each goal.
     */
    private boolean detail;

    /**
     * The name of the goal for which to show help. If unspecified, all goals will be displayed.
     */
    private String goal;

    /**
     * The maximum length of a display line, should be positive.
     */
    private int lineLength;

    /**
     * The number of spaces per indentation level, should be positive.
     */
    private int indentSize;

    /**
     * Used by execute when lineLength is zero or negative; indentSize falls back to 2 the same
     * way.
     */
    private static final int DEFAULT_LINE_LENGTH = 80;

    private static final String PLUGIN_HELP_PATH =
            "/META-INF/maven/kr.meldator.maven/os-maven-plugin/plugin-help.xml";

    private Document build() throws MojoExecutionException {
        getLog().debug("load plugin-help.xml: " + PLUGIN_HELP_PATH);
        InputStream in = null;
        try {
            in = this.getClass().getResourceAsStream(PLUGIN_HELP_PATH);
            // Parse, configuration and I/O failures are each rethrown as MojoExecutionException
            // with the same message.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (final IOException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        } catch (final ParserConfigurationException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        } catch (final SAXException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        } finally {
            // The stream is closed on every path, and a failing close is rethrown as
            // MojoExecutionException too.
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    throw new MojoExecutionException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void execute() throws MojoExecutionException {
        if (lineLength <= 0) {
            getLog().warn("The parameter 'lineLength' should be positive, " + "using '"
                    + DEFAULT_LINE_LENGTH + "' as default.");
            lineLength = DEFAULT_LINE_LENGTH;
        }
        if (indentSize <= 0) {
            getLog().warn("The parameter 'indentSize' should be positive, using '2' as default.");
            indentSize = 2;
        }

        final Document doc = build();
        final StringBuilder sb = new StringBuilder();

        // general help stuff
        final Node pluginN = getSingleChild(doc, "plugin");

        final String name = getValue(pluginN, "name");
        final String version = getValue(pluginN, "version");
        // Holds the full groupId:artifactId:version coordinate, such as "g:a:v", used to choose
        // the header form.
        final String groupId = getValue(pluginN, "groupId") + ':'
                + getValue(pluginN, "artifactId") + ':' + version;
        // A name that already contains the coordinate is printed alone; otherwise the version is
        // added, so name "Foo" and version "V" give "Foo V"; with no name the coordinate itself is
        // printed.
        if (isNotEmpty(name) && !name.contains(groupId)) {
            append(sb, name + ' ' + version, 0);
        } else if (isNotEmpty(name)) {
            append(sb, name, 0);
        } else {
            append(sb, groupId, 0);
        }
        append(sb, getValue(pluginN, "description"), 1);
        append(sb, "", 0);

        final String goalPrefix = getValue(pluginN, "goalPrefix");
        final Node mojosN = getSingleChild(pluginN, "mojos");
        final List<Node> mojoN = findNamedChild(mojosN, "mojo");
        // The goal count line appears only without a goal filter, and the singular form is used
        // for 0 or 1 goals.
        if (goal == null || goal.length() <= 0) {
            append(sb, "This plugin has " + mojoN.size()
                    + (mojoN.size() > 1 ? " goals:" : " goal:"), 0);
            append(sb, "", 0);
        }
        // Each mojo node is cast to Element; writeGoal itself writes nothing for goals that fail
        // the filter.
        for (final Node goalN : mojoN) {
            writeGoal(sb, goalPrefix, (Element) goalN);
        }

        // The text is built either way but logged only when info level is enabled.
        if (getLog().isInfoEnabled()) {
            getLog().info(sb.toString());
        }
    }

    private static boolean isNotEmpty(final String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Throws through getSingleChild when the child is absent or repeated; getTextContent returns
     * the text of all its descendants.
     */
    private String getValue(final Node node, final String name) throws MojoExecutionException {
        return getSingleChild(node, name).getTextContent();
    }

    private Node getSingleChild(final Node node, final String name) throws MojoExecutionException {
        final List<Node> result = findNamedChild(node, name);
        if (result.isEmpty()) {
            throw new MojoExecutionException("Could not find " + name + " in plugin-help.xml");
        } else if (result.size() > 1) {
            throw new MojoExecutionException("Multiple " + name + " in plugin-help.xml");
        }
        return result.get(0);
    }

    /**
     * Only direct children are searched; text and comment nodes have names starting with '#' and
     * so never match an element name.
     */
    private List<Node> findNamedChild(final Node node, final String name) {
        final List<Node> result = new ArrayList<Node>();
        final NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node n = nodes.item(i);
            if (name.equals(n.getNodeName())) {
                result.add(n);
            }
        }
        return result;
    }

    /**
     * Optional lookup: unlike getSingleChild it returns null when the child is absent, but still
     * rejects duplicates.
     */
    private Node findSingleChild(final Node node, final String name) throws MojoExecutionException {
        final List<Node> result = findNamedChild(node, name);
        if (result.isEmpty()) {
            return null;
        } else if (result.size() > 1) {
            throw new MojoExecutionException("Multiple " + name + "in plugin-help.xml");
        }
        return result.get(0);
    }

    private void writeGoal(final StringBuilder sb, final String goalPrefix, final Element goalN)
            throws MojoExecutionException {
        final String goal = getValue(goalN, "goal");
        final Node configurationN = findSingleChild(goalN, "configuration");
        final Node descriptionN = findSingleChild(goalN, "description");
        // An empty filter shows every goal; otherwise only the goal whose name equals the filter
        // is written.
        if (this.goal == null || this.goal.length() <= 0 || goal.equals(this.goal)) {
            append(sb, goalPrefix + ':' + goal, 0);
            final Node deprecatedN = findSingleChild(goalN, "deprecated");
            // A deprecated goal shows its deprecation text, and its description only in detail
            // mode.
            if (deprecatedN != null && isNotEmpty(deprecatedN.getTextContent())) {
                append(sb, "Deprecated. " + deprecatedN.getTextContent(), 1);
                if (detail && descriptionN != null) {
                    append(sb, "", 0);
                    append(sb, descriptionN.getTextContent(), 1);
                }
            } else {
                if (descriptionN != null) {
                    append(sb, descriptionN.getTextContent(), 1);
                }
            }
            append(sb, "", 0);
            if (detail) {
                // In detail mode a parameters element is required, and its absence aborts with an
                // exception.
                final Node parametersN = getSingleChild(goalN, "parameters");
                final List<Node> parameterN = findNamedChild(parametersN, "parameter");
                append(sb, "Available parameters:", 1);
                append(sb, "", 0);
                for (final Node parameter : parameterN) {
                    writeParameter(sb, parameter, configurationN);
                }
            }
        }
    }

    private void writeParameter(final StringBuilder sb, final Node parameterN,
            final Node configurationN) throws MojoExecutionException {
        final String name = getValue(parameterN, "name");
        final String description = getValue(parameterN, "description");
        // The configuration child named after the parameter supplies the default-value attribute
        // and the property expression used below.
        final Element parameter = configurationN != null ? (Element) findSingleChild(configurationN,
                name) : null;
        append(sb,
                name
                        + (parameter != null && parameter.hasAttribute("default-value") ? " (Default: "
                                + parameter.getAttribute("default-value") + ')' : ""), 2);
        final Node deprecatedN = findSingleChild(parameterN, "deprecated");
        if (deprecatedN != null && isNotEmpty(deprecatedN.getTextContent())) {
            append(sb, "Deprecated. " + deprecatedN.getTextContent(), 3);
            append(sb, "", 0);
        }
        append(sb, description, 3);
        // Only the exact text "true" marks a parameter as required; the required element must
        // exist, since getValue throws otherwise.
        if ("true".equals(getValue(parameterN, "required"))) {
            append(sb, "Required: Yes", 3);
        }
        if (parameter != null && isNotEmpty(parameter.getTextContent())) {
            append(sb, "User property: " + getPropertyFromExpression(parameter.getTextContent()), 3);
        }
        append(sb, "", 0);
    }

    /**
     * Presizes the buffer to the final length; a count of 0 gives an empty string.
     */
    private static String repeat(final String str, final int repeat) {
        final StringBuilder buffer = new StringBuilder(str.length() * repeat);
        for (int i = 0; i < repeat; i++) {
            buffer.append(str);
        }
        return buffer.toString();
    }

    private void append(final StringBuilder sb, final String text, final int indentLevel) {
        // Each wrapped line ends with a newline; an empty text still yields one empty line, which
        // is how blank lines are added.
        final List<String> lines = toLines(text, indentLevel, indentSize, lineLength);
        for (final String line : lines) {
            sb.append(line).append('\n');
        }
    }

    // ======================================================================
    // General Purpose Text formatting utilities
    // ======================================================================

    private static List<String> toLines(final String text, final int indent, final int indentSize,
            final int lineLength) {
        final List<String> lines = new ArrayList<String>();

        // Indent levels are encoded as leading tabs here and turned into spaces by the inner
        // toLines.
        final String ind = repeat("\t", indent);
        // Splits on CRLF, lone CR and lone LF so every line ending starts a new line.
        final String[] plainLines = text.split("(\r\n)|(\r)|(\n)");
        for (final String plainLine : plainLines) {
            toLines(lines, ind + plainLine, indentSize, lineLength);
        }

        return lines;
    }

    private static void toLines(final List<String> lines, final String line, final int indentSize,
            final int lineLength) {
        // Continuation lines are indented by this level times indentSize spaces.
        final int indent = getIndentLevel(line);

        final StringBuilder buf = new StringBuilder(256);
        final String[] tokens = line.split(" +");

        for (final String token : tokens) {
            if (buf.length() > 0) {
                // The check leaves out the separating space: with lineLength 80, a 75-char buffer
                // plus a 5-char token gives 80 and starts a new line, while 74 plus 5 gives 79 and
                // appends, reaching 80 chars; a single token longer than the limit is never split.
                if (buf.length() + token.length() >= lineLength) {
                    lines.add(buf.toString());
                    buf.setLength(0);
                    buf.append(repeat(" ", indent * indentSize));
                } else {
                    buf.append(' ');
                }
            }

            for (int i = 0; i < token.length(); i++) {
                final char c = token.charAt(i);

                if (c == '\t') {
                    // Pads to the next multiple of indentSize: with indentSize 2, a 3-char buffer
                    // gets 1 space and an empty buffer gets 2.
                    buf.append(repeat(" ", indentSize - buf.length() % indentSize));
                } else if (c == 160) {
                    buf.append(' ');
                } else {
                    buf.append(c);
                }
            }
        }

        lines.add(buf.toString());
    }

    private static int getIndentLevel(final String line) {
        int level = 0;

        for (int i = 0; i < line.length() && line.charAt(i) == '\t'; i++) {
            level++;
        }

        // Scans positions level+1 through level+4, skipping the one right after the leading tabs:
        // for "\tab\tc" the level is 1 and the tab at index 3 makes it 2.
        for (int i = level + 1; i <= level + 4 && i < line.length(); i++) {
            if (line.charAt(i) == '\t') {
                // a tab shortly after the leading tabs adds one level
                return level + 1;
            }
        }

        return level;
    }

    private String getPropertyFromExpression(final String expression) {
        // Accepts only a single ${...} wrapper: "${foo.bar}" gives "foo.bar", while "${a}${b}" and
        // plain text give null.
        if (expression != null && expression.startsWith("${") && expression.endsWith("}")
                && !expression.substring(2).contains("${")) {
            return expression.substring(2, expression.length() - 1);
        }

        return null;
    }
}
