/*
 * Splits a file path pattern on '/', '\' and the platform separator into a linked list of
 * PathElements (literal, wildcard, star or double star), picks a starting directory, and lists
 * matching files by enumerating from the root element. A leading separator makes the pattern start
 * at "/", and otherwise it starts at ".", unless a base directory is passed. The whole pattern is
 * also tokenized by a static RegexMatcher and passed to initPatterns. Static state is built in two
 * initializer blocks that run in textual order, so the group numbers exist before wrapGroup uses
 * them.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class PathPatternScanner extends PathPattern {

    private static int tokenCount;
    static final int TYPE_NOT_SEPARATOR;
    static final int TYPE_LITERAL;
    static final int TYPE_QUESTION;
    static final int TYPE_STAR;
    static final int TYPE_SEPARATOR;
    static final int TYPE_DOUBLE_STAR;

    // Group numbers used in the token pattern
    static {
        TYPE_DOUBLE_STAR = 2;
        TYPE_SEPARATOR = 3;
        TYPE_STAR = 4;
        TYPE_QUESTION = 5;
        TYPE_LITERAL = 6;
        TYPE_NOT_SEPARATOR = 7;
        tokenCount = 8;
    }

    static final String SEPARATOR_CLASS;
    static final String NOT_SEPARATOR_CLASS;
    static final String NOT_SEPARATOR_RUN;
    private static final String SEPARATORS;
    /**
     * This flag bit makes elements without a colon wildcard elements instead of literals.
     */
    private static final int FLAG_DRIVE_LETTERS = 1;
    private PathElement root;
    private PathElement last;
    private String path;
    private File baseDir;
    private String defaultDir;
    private static final PathPattern SEPARATOR_PATTERN;
    private static final PathPattern TOKEN_PATTERN;
    private static final RegexMatcher MATCHER;

    public PathPatternScanner(File baseDir, String path, int flags) {
        if ((path == null) || (path.length() == 0)) {
            throw new IllegalArgumentException("empty path not allowed");
        }
        this.path = path;
        // Each element's directory flag is whether another token follows it, so only the last
        // element gets directory = false.
        PathTokenizer pt = new PathTokenizer(PathPatternScanner.SEPARATOR_PATTERN.split(path), true);
        String first = pt.nextToken();
        // An empty first token means the pattern began with a separator.
        if (first.equals("")) {
            if (baseDir != null) {
                this.baseDir = baseDir;
            } else {
                this.defaultDir = "/";
            }
        } else {
            if (baseDir != null) {
                this.baseDir = baseDir;
            } else {
                this.defaultDir = ".";
            }
            this.appendElement(PathPatternScanner.parseElement(first, flags, pt.hasMore()));
        }
        while (pt.hasMore()) {
            first = pt.nextToken();
            boolean directory = pt.hasMore();
            if (!first.equals("")) {
                this.appendElement(PathPatternScanner.parseElement(first, flags, directory));
            } else {
                if (directory) {
                    throw new IllegalArgumentException("\"//\" not allowed");
                }
                break;
            }
        }
        this.initPatterns(PathPatternScanner.MATCHER.tokenize(path), flags);
    }

    public PathPatternScanner(File file, String s, boolean driveLetters) {
        this(file, s, driveLetters ? 1 : 0);
    }

    public PathPatternScanner(String s) {
        this(s, 0);
    }

    public PathPatternScanner(String s, int flags) {
        this((File) null, s, flags);
    }

    public PathPatternScanner(String s, boolean driveLetters) {
        this(s, driveLetters ? 1 : 0);
    }

    private void appendElement(PathElement element) {
        if (this.root == null) {
            this.last = element;
            this.root = element;
        } else {
            this.last.next = element;
            this.last = element;
        }
    }

    private static final String wrapGroup(int type, String subExpr) {
        // Example: wrapGroup(4, "\\*") yields "({4}\\*)".
        return new StringBuffer().append("({").append(type).append("}").append(subExpr).append(")").toString();
    }

    private static PathElement parseElement(String element, int flags, boolean directory) {
        if (element == null || element.length() == 0) {
            throw new IllegalArgumentException("Error: empty path element not allowed");
        } else if (element.indexOf(42) >= 0 || element.indexOf(63) >= 0) {
            if (element.equals("*") || element.equals("**")) {
                if (element.equals("*")) {
                    return PathElement.star(directory);
                }
                return PathElement.doubleStar(directory);
            }
            return PathElement.wildcard(element, flags, directory);
        } else if ((flags & PathPatternScanner.FLAG_DRIVE_LETTERS) != 0 && element.indexOf(':') < 0) {
            return PathElement.wildcard(element, flags, directory);
        } else {
            return PathElement.literal(element, directory);
        }
    }

    public File getBaseDir() {
        return null;
    }

    public Enumeration enumerateFiles() {
        PathEnumerator penum = this.root.enumerate();
        // baseDir wins when set; otherwise the default chosen in the constructor is used.
        penum.setBaseDir(this.baseDir != null ? this.baseDir : new File(this.defaultDir));
        return penum;
    }

    public File[] getIncludedFiles() {
        Enumeration files = this.enumerateFiles();
        Vector v = new Vector();
        while (files.hasMoreElements()) {
            v.addElement(files.nextElement());
        }
        File[] f = new File[v.size()];
        v.copyInto(f);
        return f;
    }

    public String[] getIncludedDirectories() {
        return null;
    }

    @Override
    public String toString() {
        return this.path;
    }

    static {
        // SEPARATORS feeds both a character class and its negation, used to split paths and to
        // build the token expression.
        SEPARATORS = new StringBuffer().append("/\\").append(File.separator).toString();
        SEPARATOR_CLASS = new StringBuffer().append("[").append(SEPARATORS).append("]").toString();
        NOT_SEPARATOR_CLASS = new StringBuffer().append("[^").append(SEPARATORS).append("]").toString();
        NOT_SEPARATOR_RUN = new StringBuffer().append(NOT_SEPARATOR_CLASS).append("+").toString();

        SEPARATOR_PATTERN = new PathPattern(SEPARATOR_CLASS);
        // The double-star alternative includes optional separators on both sides and is listed
        // before the plain separator alternative; the last group lists regex metacharacters to be
        // matched literally.
        String tokenExpr = new StringBuffer()
                .append(wrapGroup(TYPE_NOT_SEPARATOR, new StringBuffer().append("^(?!").append(SEPARATOR_CLASS).append(")").toString()))
                .append("|").append(wrapGroup(TYPE_DOUBLE_STAR, new StringBuffer().append(SEPARATOR_CLASS).append("?\\*\\*").append(SEPARATOR_CLASS).append("?").toString()))
                .append("|").append(wrapGroup(TYPE_SEPARATOR, SEPARATOR_CLASS))
                .append("|").append(wrapGroup(TYPE_STAR, "\\*"))
                .append("|").append(wrapGroup(TYPE_QUESTION, "\\?"))
                .append("|").append(wrapGroup(TYPE_LITERAL, "[.()\\{\\}+|^$\\[\\]\\\\]")).toString();
        TOKEN_PATTERN = new PathPattern(tokenExpr);

        RegexFactory factory = new RegexFactory();
        MATCHER = new RegexMatcher(PathPatternScanner.TOKEN_PATTERN, factory);
    }
}
