/*
 * SSLSocketFactory wrapper that builds a TLS context around a HostTrustManager made for one host
 * name. Each socket creation is delegated to that context's factory. Every socket returned passes
 * through enableModernTls, which from Jelly Bean on makes sure TLSv1.1 and TLSv1.2 are in the
 * socket's enabled protocol list. Cipher suite queries are forwarded unchanged to the delegate.
 */
package com.galnevel.core.api.tls;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory(String host) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom make init use the provider defaults; only the
        // trust manager is supplied, built from the host passed in.
        sslcontext.init(null, new TrustManager[]{new HostTrustManager(host)}, null);

        // Every createSocket override goes through this delegate, so the trust manager above
        // applies to all sockets made here.
        delegate = sslcontext.getSocketFactory();
    }

    // Adds TLSv1.1 and TLSv1.2 to the enabled protocols of SSL sockets from Jelly Bean on.
    private Socket enableModernTls(Socket socket) {
        // Sockets that are null or not SSL sockets are returned untouched.
        if(socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String protocols[] = sslSocket.getEnabledProtocols();
            // Before Jelly Bean the protocols are left as they are.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                sslSocket.setEnabledProtocols(protocols);
            }
            else {
                // Per SSLSocket, setEnabledProtocols throws IllegalArgumentException if the
                // platform does not support one of the added names.
                sslSocket.setEnabledProtocols(addTlsVersions(protocols));
            }

        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // SSL socket also closes s.
        return enableModernTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enableModernTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return enableModernTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enableModernTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        return enableModernTls(socket);
    }

    /**
     * Keeps the existing protocols in their order and appends only the missing ones, so nothing is
     * duplicated. For example, [SSLv3, TLSv1] becomes [SSLv3, TLSv1, TLSv1.1, TLSv1.2], and
     * [TLSv1, TLSv1.2] becomes [TLSv1, TLSv1.2, TLSv1.1].
     */
    private String[] addTlsVersions(String[] protocols) {
        String supportedProtocols[] = protocols;
        List<String> newProtocols = new ArrayList<String>(Arrays.asList(supportedProtocols));
        boolean foundTLSv1_1 = false;
        boolean foundTLSv1_2 = false;
        for(String protocol : supportedProtocols) {
            if(protocol.equals("TLSv1.1")) foundTLSv1_1 = true;
            if(protocol.equals("TLSv1.2")) foundTLSv1_2 = true;
        }
        if(!foundTLSv1_1) newProtocols.add("TLSv1.1");
        if(!foundTLSv1_2) newProtocols.add("TLSv1.2");
        return newProtocols.toArray(new String[newProtocols.size()]);
    }
}
