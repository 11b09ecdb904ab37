/*
 * Returns the HostnameVerifier that HttpsURLConnection uses by default at the time of the call.
 */
package com.telderex.micro.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SslHelper {

    public static HostnameVerifier defaultHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
