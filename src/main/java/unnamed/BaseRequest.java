package unnamed;

/** A provisioning request of a given protocol version; it opens the session that provisions a token. */
public abstract class BaseRequest extends CountedAction {

    protected BaseRequest(int protocolVersion) {
        super(protocolVersion);
    }

    public int getProtocolVersion() {
        return count;
    }

    public abstract Session3 createSession(String tokenName);

    @Override
    public void run() {
    }
}
