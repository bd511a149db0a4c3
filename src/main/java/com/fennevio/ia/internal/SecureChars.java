/*
 * Keeps characters in a private array that clear can wipe. It implements CharSequence, equality
 * and ordering over those characters, while toString never shows them.
 */
package com.fennevio.ia.internal;

import java.io.Serializable;
import java.util.Arrays;

public class SecureChars implements Serializable, CharSequence, Comparable {
    private char[] chars = new char[0];

    public SecureChars() {
    }

    /**
     * The array is copied, so later changes to the caller's array, or wiping it, do not reach this
     * object.
     */
    public SecureChars(char[] chars) {
        if (null == chars) {
            this.chars = new char[0];
        } else {
            this.chars = Arrays.copyOf(chars, chars.length);
        }
    }

    /**
     * Zeroes in place and leaves the length as it was, so a cleared instance equals any
     * zero-filled one of the same length.
     */
    public final void clear() {
        Arrays.fill(chars, (char) 0);
    }

    @Override
    public int compareTo(Object o) {
        SecureChars s = (SecureChars) o;
        if (null == s)
            return chars.length;

        if (chars.length != s.length())
            return chars.length - s.length();

        if (Arrays.equals(chars, s.chars))
            return 0;

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > s.chars[i])
                return 1;
            else if (chars[i] < s.chars[i])
                return -1;
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof SecureChars))
            return false;

        SecureChars s = (SecureChars) o;
        return Arrays.equals(chars, s.chars);
    }

    @Override
    public char charAt(int charIndex) {
        return chars[charIndex];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        char[] newChars = Arrays.copyOfRange(chars, start, end);
        SecureChars s = new SecureChars(newChars);
        // The temporary copy is wiped once the constructor has made its own copy.
        Arrays.fill(newChars, (char) 0);
        return s;
    }

    @Override
    public int hashCode() {

        return Arrays.hashCode(chars);
    }

    @Override
    public int length() {

        return chars.length;
    }

    public final char[] getChars() {

        // Returns the live internal array, so a caller's writes, or clear(), change this object
        // directly.
        return chars;
    }

    @Override
    public String toString() {
        return "SecureString";
    }

}
