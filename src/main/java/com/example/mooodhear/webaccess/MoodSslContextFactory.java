/*
 * Turns a PEM certificate string into a KeyStore holding that certificate, or into a TLS
 * SSLContext that trusts it through MoodTrustManager. Both getKeystore and makeContext go through
 * loadPEMTrustStore, which drops the armor lines, Base64-decodes the body and parses the result as
 * X.509.
 */
package com.example.mooodhear.webaccess;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class MoodSslContextFactory {

  private static MoodSslContextFactory theInstance;
  
  private MoodSslContextFactory () {}
  
  public static MoodSslContextFactory getInstance() {
    // The outer check skips locking once the instance exists; the inner check stops two threads
    // that both saw null from creating two instances.
    if (theInstance == null) {
      synchronized(MoodSslContextFactory.class) {
        if (theInstance == null)
          theInstance = new MoodSslContextFactory();
      } 
    }
    return theInstance;
  }

  public SSLContext makeContext(String pemCertificate) throws Exception {
    TrustManager[] trustManagers = {new MoodTrustManager(loadPEMTrustStore(pemCertificate))};
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(null, trustManagers, null);
    return sslContext;
  }

  private KeyStore loadPEMTrustStore(String pemTrustCert) throws Exception {
    KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
    // The string is turned into bytes with the platform default charset and decoded back to DER
    // before the CertificateFactory reads it.
    InputStream inStream = new ByteArrayInputStream(loadPemCertificate(new ByteArrayInputStream(pemTrustCert.getBytes())));
    // load(null) initializes an empty store, and setCertificateEntry fails on a store that was
    // never loaded.
    ts.load(null);
    CertificateFactory cf = CertificateFactory.getInstance("X.509");
    X509Certificate trustEntry = (X509Certificate) cf.generateCertificate(inStream);
    ts.setCertificateEntry(trustEntry.getSubjectX500Principal().getName(), trustEntry);
    return ts;
  }

  byte[] loadPemCertificate(InputStream certificateStream) throws IOException {
    BufferedReader reader = null;
    try {
      StringBuilder trustcert = new StringBuilder();
      // Skip the PEM header and footer lines.
      reader = new BufferedReader(new InputStreamReader(certificateStream));
      String line = reader.readLine();
      while (line != null) {
        // The remaining lines are appended without separators, so the Base64 body becomes one
        // continuous string.
        if (!line.startsWith("--"))
          trustcert.append(line);
        line = reader.readLine();
      }
      return Base64.decode(trustcert.toString(), Base64.DEFAULT);
    } finally {
      if (reader != null)
        reader.close();
    }
  }
  
  public KeyStore getKeystore(String sCertificate) throws Exception {
    return loadPEMTrustStore(sCertificate);
  }


}
