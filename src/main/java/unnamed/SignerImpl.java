package unnamed;

/** The signature engine ProviderFactory makes: a token, its settings and the clock it reads. */
public class SignerImpl implements Signer {
    private final ChannelSession token;
    private final KeyBuilder settings;
    private final TimestampSource clock;

    public SignerImpl(ChannelSession token, KeyBuilder settings, TimestampSource clock) {
        this.token = token;
        this.settings = settings;
        this.clock = clock;
    }
}
