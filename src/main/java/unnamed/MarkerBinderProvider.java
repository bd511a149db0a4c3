package unnamed;

/**
 * Binds a marker factory: {@link #a()} gives the factory, {@link #b()} its class name.
 */
public interface MarkerBinderProvider {

    Resolver a();

    String b();
}
