/*
 * Interface adding a size, a char-to-char mapping and a single char value to CharSequenceLike.
 */
package unnamed;

public interface CharValue extends CharSequenceLike {

    int size();

    char map(char key);

    char value();
}
