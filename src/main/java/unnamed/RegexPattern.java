package unnamed;

import java.nio.CharBuffer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression (Perl syntax, as java.util.regex reads it). matcher gives a
 * matcher over a range of characters; its matches tells whether the whole range matches.
 * parseFlags reads the flag letters of an inline group such as "(?im-s:...)".
 */
public class RegexPattern {
    public static final int IGNORE_CASE = 1;
    public static final int MULTILINE = 1 << 1;
    public static final int DOTALL = 1 << 2;
    public static final int IGNORE_SPACES = 1 << 3;
    public static final int UNICODE = 1 << 4;
    public static final int XML_SCHEMA = 1 << 5;

    private final Pattern pattern;

    public RegexPattern(String regex) throws RegexSyntaxException {
        try {
            this.pattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            throw new RegexSyntaxException(e.getMessage());
        }
    }

    /** A matcher over data[start..end). */
    public Match matcher(char[] data, int start, int end) {
        return new Match(pattern.matcher(CharBuffer.wrap(data, start, end - start)));
    }

    /**
     * The flags of the letters data[start..start+length): i, m, s, x, u, X turn a flag on, and
     * after a '-' off.
     */
    public static int parseFlags(char[] data, int start, int length) throws RegexSyntaxException {
        int flags = 0;
        boolean on = true;
        for (int i = start; i < start + length; i++) {
            char c = data[i];
            int flag;
            switch (c) {
                case '+':
                    on = true;
                    continue;
                case '-':
                    on = false;
                    continue;
                case 'i':
                    flag = IGNORE_CASE;
                    break;
                case 'm':
                    flag = MULTILINE;
                    break;
                case 's':
                    flag = DOTALL;
                    break;
                case 'x':
                    flag = IGNORE_SPACES;
                    break;
                case 'u':
                    flag = UNICODE;
                    break;
                case 'X':
                    flag = XML_SCHEMA;
                    break;
                default:
                    throw new RegexSyntaxException("unknown flag: " + c);
            }
            flags = on ? flags | flag : flags & ~flag;
        }
        return flags;
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }

    /** The matcher of a RegexPattern over one range of characters. */
    public static final class Match {
        private final java.util.regex.Matcher matcher;

        Match(java.util.regex.Matcher matcher) {
            this.matcher = matcher;
        }

        /** True when the whole range matches the pattern. */
        public boolean matches() {
            return matcher.matches();
        }
    }
}
