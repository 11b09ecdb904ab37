package com.draletro.core.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** Name lookup for the core's HTTP requests: the system resolver, IPv4 answers first. */
public class DnsResolver implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> all = Dns.SYSTEM.lookup(hostname);
        all.sort((a, b) -> Integer.compare(a.getAddress().length, b.getAddress().length));
        return all;
    }
}
