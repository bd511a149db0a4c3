/*
 * Maps one char to another through a single method.
 */
package unnamed;

public interface CharMapper {
    char mapChar(char c);
}
