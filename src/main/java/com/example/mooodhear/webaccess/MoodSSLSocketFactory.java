/*
 * Supplies TLS sockets to the Apache HTTP client from an SSLContext whose single trust manager is
 * a MoodTrustManager built on the given trust store. HttpHelper first calls getPemCertificate,
 * then builds a KeyStore from that text, then passes it to the constructor. Both createSocket
 * overrides delegate to that context's socket factory.
 */
package com.example.mooodhear.webaccess;

import android.util.Log;

import com.example.mooodhear.AppManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** 
 * SSL socket factory that creates its sockets from a TLS context using a
 * MoodTrustManager built on the given trust store.
 *
 */
public class MoodSSLSocketFactory extends SSLSocketFactory {

	
    private static final String TAG = MoodSSLSocketFactory.class.getSimpleName();
    /**
     * SSLContext.getInstance can throw NoSuchAlgorithmException, which is why the constructor
     * declares it; the context cannot make sockets until init runs below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");


    public MoodSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        MoodTrustManager tm = new MoodTrustManager(truststore);
        // Null key managers means no client certificate is offered, and a null SecureRandom
        // selects the default source.
        sslContext.init(null, new TrustManager[] { tm }, null);

    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    
    /**
     * Reads the whole asset into memory in 1024-byte chunks and returns it as text in the platform
     * default charset. If the asset is missing, open throws before the try, so the finally block
     * only closes streams that were actually opened.
     */
    static public String getPemCertificate() throws IOException {

        InputStream raw = AppManager.getContext().getAssets().open("cacert_mood.pem");
        BufferedInputStream is = null;
        String certificate_details;
        try {
            is = new BufferedInputStream(raw);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (;;) {
                int n = is.read(buf);
                if (n < 0) break;
                baos.write(buf, 0, n);
            }
            certificate_details = baos.toString();

        } finally {
            if (is != null) {
                is.close();
            }
            raw.close();
        }

        Log.i(TAG, "Certificate details: "+certificate_details);
        return certificate_details;

    }
}
