package unnamed;

/** The secret a token is imported with (see TokenManager.importToken). */
public interface TokenKey {
    String getValue();
}
