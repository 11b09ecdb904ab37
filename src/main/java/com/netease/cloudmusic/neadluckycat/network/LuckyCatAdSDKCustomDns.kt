/*
 * Resolves hostnames for OkHttp through its Dns interface. For the one host equal to
 * HTTP_DNS_SERVER it keeps only the IPv4 answers from the system resolver. If none remain, it
 * falls back to getLocalDNS, and every other host goes straight there. getLocalDNS wraps
 * Dns.SYSTEM with timing logs and turns NoClassDefFoundError and SecurityException into
 * UnknownHostException, the failure type OkHttp's Dns contract declares.
 */
package com.netease.cloudmusic.neadluckycat.network

import okhttp3.Dns
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class LuckyCatAdSDKCustomDns : Dns {

    companion object {
        private const val TAG = "LuckyCatAdSDKCustomDns"

        const val HTTP_DNS_SERVER = "resolver.example"
    }

    /**
     * 对域名进行解析，HttpDNS 服务器域名只保留 IPv4 地址
     * @param hostname:域名
     * @return IP列表
     */
    override fun lookup(hostname: String): List<InetAddress> {
        return if (HTTP_DNS_SERVER == hostname) {
            // This lookup sits outside getLocalDNS's try block, so its exceptions reach the caller
            // unchanged and unlogged.
            val addresses: List<InetAddress> = Dns.SYSTEM.lookup(hostname)
            val filteredAddresses = ArrayList<InetAddress>()
            for (address in addresses) {
                if (address is Inet4Address) {
                    filteredAddresses.add(address)
                }
            }
            // If the server resolves to IPv6 addresses only, getLocalDNS repeats the system lookup
            // and returns its answer unfiltered; for example, a reply with one IPv6 address and no
            // IPv4 comes back as that IPv6 address.
            if (filteredAddresses.isEmpty()) {
                getLocalDNS(hostname)
            } else {
                LuckyCatLogUtils.d(TAG, "host:$hostname, filteredAddresses: $filteredAddresses")
                filteredAddresses
            }
        } else {
            getLocalDNS(hostname)
        }
    }

    /**
     * 使用本地 DNS 解析
     * @param hostname:域名
     * @return IP 列表
     */
    private fun getLocalDNS(hostname: String): List<InetAddress> {
        // Taken before the lookup so the success log and the UnknownHostException log can both
        // report the elapsed time in milliseconds.
        val startTime = System.nanoTime()
        return try {
            LuckyCatLogUtils.d(
                TAG,
                "Dns.SYSTEM.lookup begin, hostname：$hostname, thread: ${Thread.currentThread().id}, threadName: ${Thread.currentThread()}"
            )
            val localIps = Dns.SYSTEM.lookup(hostname)
            LuckyCatLogUtils.d(
                TAG,
                "Dns.SYSTEM.lookup success, hostname: $hostname tookMs: ${TimeUnit.NANOSECONDS.toMillis(
                    System.nanoTime() - startTime
                )}ms, thread: ${Thread.currentThread().id}, threadName: ${Thread.currentThread()}"
            )
            LuckyCatLogUtils.d(TAG, "getLocalDNS host:$hostname, localIps: $localIps")
            localIps
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            throw UnknownHostException("NoClassDefFoundError")
        } catch (e: SecurityException) {
            e.printStackTrace()
            throw UnknownHostException("SecurityException")
        } catch (e: UnknownHostException) {
            LuckyCatLogUtils.d(
                TAG,
                "Dns.SYSTEM.lookup exception, hostname: $hostname tookMs: ${TimeUnit.NANOSECONDS.toMillis(
                    System.nanoTime() - startTime
                )}ms, thread: ${Thread.currentThread().id}, threadName: ${Thread.currentThread()}"
            )
            // Rethrown unchanged after logging, so the caller gets the original message.
            throw e
        }
    }
}
