package com.brivoto.octopusdriver.application;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory for the app's HTTPS requests: the platform's, which trusts the system's
 * certificate authorities.
 */
public class ClientSSLSocketFactory {

    public static SSLSocketFactory getSocketFactory(Context context) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
