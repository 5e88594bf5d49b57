package com.ixtato.player.core.net

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/** Resolves addresses with the IPv4 ones first. */
object Ipv4FirstDns : Dns {
    /**
     * partition keeps the resolver's order inside each group. For example, [v6a, v4a, v6b, v4b]
     * becomes [v4a, v4b, v6a, v6b].
     */
    override fun lookup(hostname: String): List<InetAddress> = try {
        InetAddress.getAllByName(hostname).toList()
    } catch (e: NullPointerException) {
        // A NullPointerException from the system resolver is reported as an unknown host.
        throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
    }.partition { it is Inet4Address }.let { (v4, other) -> v4 + other }
}
