package com.ixtato.player.playback

import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * Debian's Samba serving one share, `rec` (the folder [dir]), on 127.0.0.1 at a free port, with
 * the running user (root under CI) and [password] in a passdb of its own: everything lives under
 * [root], and the system's Samba set-up is left alone. smbd runs in a session of its own, since
 * on leaving it signals its whole process group.
 */
class SambaShare(private val root: File, private val password: String) {
    val user: String = System.getProperty("user.name")
    val dir = File(root, "share")
    var port = 0
        private set
    private var process: Process? = null

    fun start(): SambaShare {
        port = ServerSocket(0).use { it.localPort }
        for (d in listOf("share", "private", "lock", "state", "cache", "pid", "rpc")) File(root, d).mkdirs()
        val conf = File(root, "smb.conf")
        conf.writeText(
            """
            [global]
              server role = standalone server
              smb ports = $port
              interfaces = lo
              bind interfaces only = yes
              disable netbios = yes
              server min protocol = SMB2_02
              passdb backend = tdbsam:${root}/private/passdb.tdb
              private dir = ${root}/private
              lock directory = ${root}/lock
              state directory = ${root}/state
              cache directory = ${root}/cache
              pid directory = ${root}/pid
              ncalrpc dir = ${root}/rpc
              log file = ${root}/log.%m
              load printers = no
              printcap name = /dev/null
              disable spoolss = yes
            [rec]
              path = $dir
              read only = no
              valid users = $user
            """.trimIndent() + "\n",
        )
        val passwd = ProcessBuilder("smbpasswd", "-c", conf.path, "-a", "-s", user).redirectErrorStream(true).start()
        passwd.outputStream.bufferedWriter().use { it.write("$password\n$password\n") }
        check(passwd.waitFor(30, TimeUnit.SECONDS) && passwd.exitValue() == 0) { "smbpasswd: " + passwd.inputStream.bufferedReader().readText() }
        process = ProcessBuilder("setsid", listOf("/usr/sbin/smbd").firstOrNull { File(it).exists() } ?: "smbd", "--foreground", "--no-process-group", "-s", conf.path)
            .redirectErrorStream(true).redirectOutput(File(root, "smbd.out")).start()
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return this
            check(process!!.isAlive && System.currentTimeMillis() < until) { "smbd: " + File(root, "smbd.out").readText() }
            Thread.sleep(100)
        }
    }

    fun stop() {
        process?.destroy()
        process?.waitFor(10, TimeUnit.SECONDS)
    }
}
