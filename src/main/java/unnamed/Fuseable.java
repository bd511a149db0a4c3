package unnamed;

/**
 * A single-value operator that can give the Observable it reduces, for fusing it into a chain.
 */
public interface Fuseable<T> {
    Observable<T> fuse();
}
