package com.draletro.core.datacenter;

/**
 * The stream server's address for the audio, video and control sockets (Gson bean): the LS launch
 * answer's "generalData", else the session's server address.
 */
public class GeneralData {
    public String host;
    public int port;

    public GeneralData() {
    }

    public GeneralData(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
