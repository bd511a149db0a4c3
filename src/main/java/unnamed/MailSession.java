package unnamed;

import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * The settings of a mail session. A transport for an address is picked by the address's key:
 * "mail.transport.protocol.KEY" names the protocol (smtp by default), "mail.PROTOCOL.class" the
 * MailTransport class, which is made with this session and the URL "PROTOCOL://" + mail.PROTOCOL.host.
 */
public class MailSession {
    public final Properties properties;
    private final Object authenticator;

    private MailSession(Properties properties, Object authenticator) {
        this.properties = properties;
        this.authenticator = authenticator;
    }

    public static MailSession fromProperties(Properties properties, Object authenticator) {
        return new MailSession(properties, authenticator);
    }

    public Object getAuthenticator() {
        return authenticator;
    }

    /** The transport for recipient, or null when the settings name none. */
    public MailTransport transportFor(AbstractValue recipient) {
        String protocol = properties.getProperty("mail.transport.protocol." + recipient.getKey(),
                properties.getProperty("mail.transport.protocol", "smtp"));
        String className = properties.getProperty("mail." + protocol + ".class");
        if (className == null) {
            return null;
        }
        UrlName url = new UrlName(protocol + "://" + properties.getProperty("mail." + protocol + ".host", ""));
        try {
            Constructor<?> constructor = Class.forName(className).getConstructor(MailSession.class, UrlName.class);
            return (MailTransport) constructor.newInstance(this, url);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create transport class " + className + " for protocol " + protocol, e);
        }
    }
}
