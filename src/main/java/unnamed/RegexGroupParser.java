/*
 * Tokenizer that walks a char range of a regex, one parseGroup call at a time, to the next group
 * boundary: an opening parenthesis with its prefix, a ')' or a '|'. Each call resumes at cursor +
 * skip, just past the last token, and leaves the token's position in cursor, its length in skip,
 * its kind in groupType and the scan start in matchStart, so source[matchStart, cursor) is the
 * text passed over. Escaped characters and bracketed classes are stepped over, so their
 * parentheses and bars are not tokens.
 */
package unnamed;

class RegexGroupParser {

  private static final int GROUP_CAPTURE = 1;
  static final int GROUP_END = 2;
  static final int GROUP_NON_CAPTURE = 3;
  static final int GROUP_LOOKAHEAD = 4;
  static final int GROUP_NEG_LOOKAHEAD = 5;
  static final int GROUP_LOOKBEHIND = 6;
  static final int GROUP_NEG_LOOKBEHIND = 7;
  static final int GROUP_ATOMIC = 8;
  static final int GROUP_NAMED = 9;
  static final int GROUP_FLAGS = 10;
  static final int GROUP_INLINE = 11;
  static final int GROUP_BACKREF = 12;
  static final int GROUP_ATOMIC_OR_PLAIN = 13;

  char[] source;
  int start;
  int end;
  int cursor;
  int mark;
  int skip;
  /**
   * Besides the constants, groupType holds the raw char code of a plain '(' (40), ')' (41) or '|'
   * (124), which cannot clash with 1 to 13.
   */
  int groupType = GROUP_CAPTURE;
  String groupName;
  boolean allowDuplicate;
  int matchStart;
  private int refIndex;
  private boolean hasRefIndex;
  char[] buffer;

  /**
   * Rejects a negative offset or an end past the array.
   */
  RegexGroupParser(char[] source, int offset, int end) {
    if (offset < 0 || end > source.length) {
      throw new IndexOutOfBoundsException("offset=" + offset + ", end=" + end + ", length=" + source.length);
    }
    this.start = offset;
    this.end = end;
    this.matchStart = offset;
    this.cursor = offset;
    this.source = source;
  }

  /**
   * Returns the flag value parsed by the latest parseGroup from a (?flags) or (?flags:) prefix,
   * else counted; parseGroup clears it at the start of every call, so read it before the next one.
   */
  int resolveIndex(int counted) {
    if (hasRefIndex) {
      return refIndex;
    }
    return counted;
  }

  void parseGroup() throws RegexSyntaxException {
    // On the first call skip is 0, so the scan begins at offset.
    int start = cursor + skip;
    hasRefIndex = false;
    int end = this.end;
    boolean checkEsc = false;
    char[] source = this.source;
    for (int pos = start; pos < end; pos++) {
      if (!checkEsc) {
        char ch = source[pos];
        switch (ch) {
        case '(': {
          int length = 1;
          int next = pos + 2;
          if (next < end && source[pos + 1] == '?') {
            char ch1 = source[next];
            // (?: )
            // (?= )
            // (?! )
            // (?<= )
            // (?<! )
            // (?# )
            // (?( )
            // (?[ )
            // (?> )
            // (?flags: ) / (?flags)
            switch (ch1) {
            case ':':
              groupType = GROUP_NON_CAPTURE;
              skip = 3;
              break;
            case '=':
              groupType = GROUP_LOOKAHEAD;
              skip = 3;
              break;
            case '!':
              groupType = GROUP_NEG_LOOKAHEAD;
              skip = 3;
              break;
            case '<':
              ch1 = source[pos + 3];
              switch (ch1) {
              case '=':
                groupType = GROUP_LOOKBEHIND;
                break;
              case '!':
                groupType = GROUP_NEG_LOOKBEHIND;
                break;
              default:
                throw new RegexSyntaxException("invalid character after '(?<' : " + ch1);
              }
              skip = 4;
              break;
            case '#':
              groupType = GROUP_NAMED;
              skip = 3;
              break;
            case '>':
              groupType = GROUP_ATOMIC;
              skip = 3;
              break;
            case '(':
              groupType = GROUP_FLAGS;
              skip = 2;
              break;
            case '[':
              groupType = GROUP_BACKREF;
              skip = 2;
              break;
            default:
              // Flags run up to ')' or ':': "(?i)" gives flagCount 1 and skip 4 as GROUP_INLINE,
              // "(?i:" gives skip 4 as GROUP_NON_CAPTURE, and a char outside - X i m s u x throws.
              for (int flagPos = next; flagPos < end; flagPos++) {
                char flag = source[flagPos];
                if (flag == ')') {
                  int flagCount = flagPos - next;
                  this.refIndex = RegexPattern.parseFlags(source, next, flagCount);
                  hasRefIndex = true;
                  groupType = GROUP_INLINE;
                  skip = flagCount + 3;
                  break;
                }
                if (flag == ':') {
                  int flagCount = flagPos - next;
                  if (flagCount > 0) {
                    this.refIndex = RegexPattern.parseFlags(source, next, flagCount);
                    hasRefIndex = true;
                  }
                  groupType = GROUP_NON_CAPTURE;
                  skip = flagCount + 3;
                  break;
                }
                if (flag != '-' && flag != 'X' && flag != 'i' && flag != 'm'
                    && flag != 's' && flag != 'u' && flag != 'x') {
                  throw new RegexSyntaxException("wrong char after \"(?\": " + flag);
                }
              }
              break;
            }
            length = skip;
          } else if (next < end && source[pos + 1] == '{') {
            // ({name}) или ({=name})
            int nameStart = next;
            char ch1 = source[nameStart];
            // count starts at 3 for '(', '{' and the closing '}' and grows per char consumed, so
            // length runs through '}': "({ab}" gives 5, "({=ab}" gives 6.
            int count = 3;
            while (Character.isWhitespace(ch1)) {
              nameStart++;
              ch1 = source[nameStart];
              count++;
              if (nameStart == end) {
                throw new RegexSyntaxException("malformed named group");
              }
            }
            boolean caseSensitive = true;
            // A leading '=' makes allowDuplicate false; without it allowDuplicate is true.
            if (ch1 == '=') {
              caseSensitive = false;
              nameStart++;
              ch1 = source[nameStart];
              count++;
              if (nameStart == end) {
                throw new RegexSyntaxException("malformed named group");
              }
            }
            int nameEnd = nameStart;
            while (Character.isJavaIdentifierPart(ch1)) {
              nameEnd++;
              ch1 = source[nameEnd];
              count++;
              if (nameEnd == end) {
                throw new RegexSyntaxException("malformed named group");
              }
            }
            int closePos = nameEnd;
            while (Character.isWhitespace(ch1)) {
              closePos++;
              ch1 = source[closePos];
              count++;
              if (closePos == end) {
                throw new RegexSyntaxException("malformed named group");
              }
            }
            if (ch1 != '}') {
              throw new RegexSyntaxException("'}' expected at " + (closePos - pos) + "" + new String(source, pos, end - pos));
            }

            groupName = new String(source, nameStart, nameEnd - nameStart);
            allowDuplicate = caseSensitive;
            groupType = GROUP_ATOMIC_OR_PLAIN;
            length = count;
          } else {
            // Plain '(' (also when it is the range's last char) keeps length 1.
            groupType = '(';
          }
          // Each opening form ends here with cursor on '(' and skip covering its whole prefix, so
          // the next call starts inside the group body.
          this.cursor = pos;
          this.skip = length;
          this.matchStart = start;
          return;
        }
        case ')':
        case '|':
          groupType = ch;
          this.cursor = pos;
          this.skip = 1;
          this.matchStart = start;
          return;
        case '\\':
          // The char after a backslash is skipped whatever it is, so \( or \| stays literal.
          checkEsc = true;
          break;
        case '[':
          // Scans to the first unescaped ']' and leaves pos on it for the loop's increment;
          // brackets are not nested, so "[[a]" closes at its only ']'.
          while (pos != end) {
            ch = source[pos];
            if (ch == '\\') { // эскейп - пропускаем след.
              pos++;
            } else if (ch == ']') {
              break;
            }
            pos++;
          }
          if (pos != end) {
            break;
          }
          throw new RegexSyntaxException("malformed character class");
        }
      }
      else {
        checkEsc = false;
      }
    }
    // No token before end: later calls start at or past end, scan nothing and report GROUP_END
    // again.
    groupType = GROUP_END;
    this.cursor = end;
    this.matchStart = start;
  }
}
