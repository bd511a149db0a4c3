/*
 * Wraps another SSLSocketFactory so that each socket it makes is limited to the delegate's default
 * cipher suites and protocols. The constructor opens one throwaway socket to record the
 * default-enabled protocols and suites, then keeps only the suites that the delegate also reports
 * as supported. Each createSocket overload asks the delegate for a socket, enables that stored
 * suite list, and then enables the recorded protocols that the new socket itself supports. The
 * suite filter therefore runs once, while the protocol filter runs again for every socket.
 */
package com.fennevio.ia.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilteringSSLSocketFactory extends SSLSocketFactory {

    private static final Logger LOG = LoggerFactory.getLogger(FilteringSSLSocketFactory.class);

    final private SSLSocketFactory delegate;
    /**
     * Default-enabled protocols, captured once at construction; filterProtocols intersects them
     * with each new socket's supported list.
     */
    private String[] enabledProtocols;
    private String[] enabledCiphers;
    /**
     * Default-enabled suites that the delegate also supports, kept in default order;
     * getSupportedCipherSuites returns a copy, and every new socket gets this list.
     */
    private String[] supportedCipherSuites = null;

    public FilteringSSLSocketFactory(SSLSocketFactory delegate) throws IOException {
        this.delegate = delegate;
        // The unconnected socket exists only to read the defaults; finally closes it even if
        // reading fails, and an IOException from the delegate aborts construction.
        SSLSocket socket = (SSLSocket) delegate.createSocket();
        try {
            enabledProtocols = socket.getEnabledProtocols();
            enabledCiphers = socket.getEnabledCipherSuites();
        } finally {
            socket.close();
        }
        // Must come after the try block, because filterCipherSuites reads the enabledCiphers set
        // there.
        supportedCipherSuites = filterCipherSuites(delegate);
    }

    /**
     * Keeps each default-enabled protocol that this particular socket supports, in enabled order.
     * The supported list is logged first when LOG.isDebugEnabled() is true.
     */
    private String[] filterProtocols(SSLSocket socket) {
        String[] allSupportedprotocols = socket.getSupportedProtocols();
        if (LOG.isDebugEnabled())
            LOG.debug("protocols supported : ");
        for (int i = 0; i < allSupportedprotocols.length; i++) {
            if (LOG.isDebugEnabled())
                LOG.debug(allSupportedprotocols[i]);
        }
        List<String> supportedProtocols = new ArrayList<String>();
        // The outer loop over enabledProtocols keeps the default order, e.g. defaults {TLSv1.3,
        // TLSv1.2} checked against supported {TLSv1.2} yield {TLSv1.2}.
        for (int i = 0; i < enabledProtocols.length; i++) {
            for (int j = 0; j < allSupportedprotocols.length; j++) {
                if (allSupportedprotocols[j].equals(enabledProtocols[i]))
                    supportedProtocols.add(enabledProtocols[i]);
            }
        }
        return supportedProtocols.toArray(new String[supportedProtocols.size()]);
    }

    private String[] filterCipherSuites(SSLSocketFactory socketFactory) {
        String[] allSupportedCipher = socketFactory.getSupportedCipherSuites();
        List<String> supportedCipher = new ArrayList<String>();
        if (LOG.isDebugEnabled())
            LOG.debug("Cipher supported : ");
        for (int i = 0; i < allSupportedCipher.length; i++) {
            if (LOG.isDebugEnabled())
                LOG.debug(allSupportedCipher[i]);
        }

        for (int i = 0; i < enabledCiphers.length; i++) {
            for (int j = 0; j < allSupportedCipher.length; j++) {
                if (allSupportedCipher[j].equals(enabledCiphers[i]))
                    supportedCipher.add(enabledCiphers[i]);
            }
        }
        return supportedCipher.toArray(new String[supportedCipher.size()]);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(host, port);
        // Suites are set before protocols, and both lists come from the same filtering, so the
        // four plain overloads differ only in how the delegate connects.
        socket.setEnabledCipherSuites(getSupportedCipherSuites());
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(host, port, localHost, localPort);
        socket.setEnabledCipherSuites(getSupportedCipherSuites());
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(host, port);
        socket.setEnabledCipherSuites(getSupportedCipherSuites());
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(address, port, localAddress, localPort);
        socket.setEnabledCipherSuites(getSupportedCipherSuites());
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; when autoClose is true, closing the returned
        // socket also closes s.
        SSLSocket socket = (SSLSocket)delegate.createSocket(s, host, port, autoClose);
        String[] ciphers = getSupportedCipherSuites();
        if (LOG.isDebugEnabled()) {
            for (int i = 0; i < ciphers.length; i++)
                LOG.debug("ciphers : " + ciphers[i]);
        }
        socket.setEnabledCipherSuites(ciphers);
        String[] protocols = filterProtocols(socket);
        if (LOG.isDebugEnabled()) {
            for (int i = 0; i < protocols.length; i++)
                LOG.debug("Supported protocols : " + protocols[i]);
        }
        socket.setEnabledProtocols(protocols);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns a copy of the unfiltered default-enabled suites, so callers cannot change the
        // stored array.
        return enabledCiphers != null ? enabledCiphers.clone() : null;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return supportedCipherSuites != null ? supportedCipherSuites.clone() : null;
    }
}
