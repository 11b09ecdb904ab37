/*
 * Resolves host names for the OkHttp client by delegating to the system resolver. For the single
 * configured HTTP-DNS host, it keeps only IPv4 results and falls back to the full lookup when none
 * remain. Every other host goes to getLocalDNS, which logs how long the system lookup took. That
 * method turns missing-class and permission errors into UnknownHostException, the failure type
 * OkHttp expects from Dns.
 */
package com.netease.cloudmusic.neadunion.monitor.network

import okhttp3.Dns
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class AdCustomDns : Dns {

    companion object {
        private const val TAG = "AdCustomDns"
        const val HTTP_DNS_SERVER = "dns.service.example"
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        if (hostname == HTTP_DNS_SERVER) {
            // If this first lookup fails, its exception propagates as is, without getLocalDNS's
            // logging or mapping.
            val addresses = Dns.SYSTEM.lookup(hostname)
            // 只返回IPv4的地址
            val filteredAddresses: MutableList<InetAddress> = ArrayList()
            for (address in addresses) {
                if (address is Inet4Address) {
                    filteredAddresses.add(address)
                }
            }
            if (filteredAddresses.isEmpty()) {
                // With no IPv4 result, a second, unfiltered system lookup runs, so IPv6 addresses
                // can still be returned.
                return getLocalDNS(hostname)
            }
            NEAdUnionLogUtils.d(TAG, "host:$hostname, filteredAddresses: $filteredAddresses")
            return filteredAddresses
        } else {
            return getLocalDNS(hostname)
        }
    }

    @Throws(UnknownHostException::class)
    private fun getLocalDNS(hostname: String): List<InetAddress> {
        val startNs = System.nanoTime()
        try {
            NEAdUnionLogUtils.d(
                TAG,
                "Dns.SYSTEM.lookup begin, hostname：$hostname, thread: ${Thread.currentThread().id}, threadName: ${Thread.currentThread()}"
            )
            val localIps: List<InetAddress> = Dns.SYSTEM.lookup(hostname)
            NEAdUnionLogUtils.d(
                TAG,
                "Dns.SYSTEM.lookup success, hostname: $hostname tookMs: ${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)}ms, thread: ${Thread.currentThread().id}, threadName: ${Thread.currentThread()}"
            )
            NEAdUnionLogUtils.d(TAG, "getLocalDNS host:$hostname, localIps: $localIps")
            return localIps
        } catch (e: NoClassDefFoundError) {
            // 系统类库中缺少类时，系统抛出异常
            e.printStackTrace()
            // Rewrapping these errors makes OkHttp treat them as an ordinary resolution failure
            // instead of an unexpected crash.
            throw UnknownHostException("NoClassDefFoundError")
        } catch (e: SecurityException) {
            // 应用没有权限
            e.printStackTrace()
            throw UnknownHostException("SecurityException")
        } catch (e: UnknownHostException) {
            NEAdUnionLogUtils.e(TAG,"Dns.SYSTEM.lookup exception, hostname: $hostname tookMs: ${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)}ms, thread: ${Thread.currentThread().id}, threadName: ${Thread.currentThread()}" )
            // The exception is rethrown unchanged after the elapsed time is logged.
            throw e
        }
    }
}
