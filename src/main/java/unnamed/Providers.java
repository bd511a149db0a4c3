/*
 * Holds two static, optional factory hooks that each build a Provider from SearchParams2. Both
 * stay null until assigned, and the class registers itself with ClassRegistry when it is loaded.
 */
package unnamed;

public class Providers extends ProviderBase {

    static {
        ClassRegistry.register(Providers.class);
    }

    public interface SecondaryFactory {

        Provider create(SearchParams2 request);
    }
    @Nullable2
    public static SecondaryFactory secondaryFactory;

    public interface PrimaryFactory {

        Provider create(SearchParams2 request);
    }
    @Nullable2
    public static PrimaryFactory primaryFactory;
}
