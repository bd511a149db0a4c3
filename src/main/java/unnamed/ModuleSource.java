package unnamed;

/**
 * Something of the token SDK known by a name, such as a token.
 */
public interface ModuleSource {
    String getName();
}
