package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Config class for passing of alphabet and strings.
 */
public class AlphabetConfig {
    private List<Character> alphabet;
    private List<String> strings;

    private final ActionHandler messages = ActionHandler.getInstance();

    /**
     * Default empty constructor
     */
    public AlphabetConfig() {

    }

    /**
     * Initiates alphabet with provided list.
     *
     * @param alphabet Must have a length of above 0
     * @see #setAlphabet(List)
     */
    public AlphabetConfig(final List<Character> alphabet) {
        setAlphabet(alphabet);
    }

    /**
     * Initiates alphabet and strings with the provided lists.
     *
     * @param alphabet Must have a length of above 0
     * @param strings  Must have less than 5 characters each
     */
    public AlphabetConfig(final List<Character> alphabet, final List<String> strings) {
        setAlphabet(alphabet);
        setStrings(strings);
    }

    /**
     * Checks that no string is longer than 4 characters.
     */
    private void validateStrings(final List<String> strings) throws IllegalArgumentException {

        // Null entries pass this check, and setStrings drops them when copying.
        for (String string : strings) {
            if (string != null && string.length() > 4) {
                throw new IllegalArgumentException(messages.stringTooLong());
            }
        }
    }

    /**
     * Setter for strings. Ignores a null or empty list and skips null values.
     *
     * @param strings some strings
     */
    public void setStrings(final List<String> strings) {
        // A null or empty list keeps the earlier value, so getStrings returns null until a
        // non-empty list is set.
        if (strings == null || strings.isEmpty()) {
            return;
        }

        // Validation runs before the field is replaced, so a rejected list leaves the previous
        // strings in place.
        validateStrings(strings);

        this.strings = new ArrayList<>();
        for (String string : strings) {
            if (string != null) {
                this.strings.add(string);
            }
        }
    }

    /**
     * Setter for alphabet
     *
     * @param alphabet List of distinct Characters with a minimum length of 1 and maximum length of 36
     */
    public void setAlphabet(final List<Character> alphabet) {
        if (alphabet == null || alphabet.isEmpty()) {
            throw new IllegalArgumentException(messages.alphabetEmpty());
        }
        // The alphabet must hold 1 to 36 characters. Duplicates are rejected below, and a second
        // null also counts as a duplicate.
        if (alphabet.size() > 36) {
            throw new IllegalArgumentException(messages.alphabetTooLong());
        }
        this.alphabet = new ArrayList<>();
        for (Character character : alphabet) {
            // This linear contains check stays small because of the 36-entry limit.
            if (this.alphabet.contains(character)) {
                throw new IllegalArgumentException(messages.duplicateCharacter());
            } else {
                this.alphabet.add(character);
            }
        }
    }

    public List<String> getStrings() {
        return strings;
    }

    public List<Character> getAlphabet() {
        return alphabet;
    }
}
