/*
 * Builds an SSL socket factory when the component starts and hands it out through
 * getSocketFactory. doStart creates an SSL context and socket parameters from getSsl, wraps them
 * in a configurable factory, and only then runs the parent's start.
 */
package unnamed;

import ch.qos.logback.core.net.ssl.ConfigurableSSLSocketFactory;
import ch.qos.logback.core.net.ssl.SSLComponent;
import ch.qos.logback.core.net.ssl.SSLConfiguration;
import ch.qos.logback.core.net.ssl.SSLParametersConfiguration;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

public class ConfigurableSslSocketFactoryComponent extends AbstractSocketFactoryComponent implements SSLComponent {
    private SSLConfiguration sslConfiguration;
    private SocketFactory socketFactory;

    public ConfigurableSslSocketFactoryComponent() {
    }

    @Override
    public void setSsl(SSLConfiguration sslConfiguration) {
        this.sslConfiguration = sslConfiguration;
    }

    @Override
    public SSLConfiguration getSsl() {
        // Created on first read, so doStart still has a default configuration when setSsl was
        // never called.
        if (this.sslConfiguration == null) {
            this.sslConfiguration = new SSLConfiguration();
        }
        return this.sslConfiguration;
    }

    @Override
    protected boolean doStart() {
        try {
            SSLContext sslContext = this.getSsl().createContext(this);
            SSLParametersConfiguration parameters = this.getSsl().getParameters();
            parameters.setContext(this.getContext());
            this.socketFactory = new ConfigurableSSLSocketFactory(parameters, sslContext.getSocketFactory());
            return super.doStart();
        } catch (Exception e) {
            // Any failure is reported through addError, and start returns false without running
            // the parent's start.
            this.addError(e.getMessage(), e);
            return false;
        }
    }

    @Override
    protected SocketFactory getSocketFactory() {
        return this.socketFactory;
    }
}
