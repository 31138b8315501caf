/*
 * Builds a TrustManagerFactory with the platform's default algorithm over the given KeyStore and
 * keeps its X509 trust manager. It then forwards each of the three X509TrustManager calls to that
 * manager, so validation is whatever the factory's manager decides for that store.
 */
package com.example.mooodhear.webaccess;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a certificate chain that validates against the given trust store.
 */
public class MoodTrustManager implements X509TrustManager {

	private X509TrustManager trustManager;

	public MoodTrustManager(KeyStore trustStore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Per JSSE, a null trustStore makes the factory fall back to the system's default trust
		// store.
		factory.init(trustStore);
		// If the factory returns several X509 managers, the last one is kept; if it returns none,
		// trustManager stays null and every check throws NullPointerException.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				trustManager = (X509TrustManager) manager;
			}
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException when the chain does not validate against the store, which
		// ends the TLS handshake.
		trustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	}
}
