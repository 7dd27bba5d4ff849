package net.galtanor;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * Adapts {@link SSLSocket} implementations.
 */
public interface AlpnSocketAdapter {
    /** Checks whether the socket is supported by this implementation. */
    boolean matchesSocket(SSLSocket sslSocket);

    /**
     * Configures the socket for the given host name and protocols.
     */
    void configureTls(SSLSocket sslSocket, String hostname,
                      List<? extends Protocol> protocols);

    /**
     * Reports whether this adapter can be used at all, independent of any particular socket.
     */
    boolean isSupported();

    /**
     * Reads the protocol negotiated on a socket this adapter has already configured.
     */
    String getSelectedProtocol(SSLSocket sslSocket);
}
