package unnamed;

/** The key under which a token keeps an extra authentication (e.g. a fingerprint). */
public interface Key2 {
    int getCode();
}
