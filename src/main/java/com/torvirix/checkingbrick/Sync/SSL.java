/*
 * Builds an Apache HttpClient with one connection manager that sends http over plain sockets and
 * https over the Tls factory below. Tls opens the TCP connection through the plain factory, then
 * wraps it in a socket from the platform's default SSLSocketFactory and completes the handshake
 * before the client writes any request.
 */
package com.torvirix.checkingbrick.Sync;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Makes the HTTP client SyncAction sends every request with. The platform jar holds old
 * org.apache.http.conn.ssl classes that the client's own SSL factory can't load against, so
 * https goes through Tls below.
 */
public class SSL {

	public static HttpClient createMyHttpClient() {
		// A BasicHttpClientConnectionManager keeps a single connection, so one client sends one
		// request at a time.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new Tls())
						.build())).build();
	}

	/**
	 * https over the default TLS socket factory, which also checks the server's host name.
	 */
	static class Tls extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context) throws IOException {
			// The plain factory makes the TCP connection; the TLS layer then uses the host's name
			// rather than the resolved address, so the certificate is matched against the name
			// that was requested.
			return createLayeredSocket(super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress,
					context), host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose true makes closing the TLS socket also close the plain socket beneath it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// With this set, the JSSE handshake fails when the certificate's names don't include
			// the target.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes certificate and name failures throw an IOException from
			// connectSocket, before any request bytes are sent.
			ssl.startHandshake();
			return ssl;
		}
	}
}
