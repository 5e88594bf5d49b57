package spark.player

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import java.io.Closeable
import java.io.File
import java.nio.file.Files
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject
import spark.stub.SparkServices

/**
 * `start.spark=<data folder>` for StartRun: starts the spark services stand-in (stubs/spark/stub/SparkServices) on a
 * copy of the folder in which `{services}` stands for its URL, trusts its certificate and points the remote-config
 * hosts at it, as BootstrapActivityTest does. An optional `code-account.json` (`id`, `username`, `password`, `code`,
 * `server`) is the activation-code login the host app saved: it is put where the host keeps it. The device gets an
 * ANDROID_ID, as a TV has one.
 */
fun startSpark(folder: File): Closeable {
    val copy = Files.createTempDirectory("spark-data").toFile()
    val services = SparkServices(copy)
    folder.listFiles { f -> f.isFile }?.forEach { File(copy, it.name).writeText(it.readText().replace("{services}", services.url())) }
    HttpsURLConnection.setDefaultSSLSocketFactory(services.sslContext().socketFactory)
    System.setProperty("ixtato.host.firebaseinstallations.googleapis.com", services.url())
    System.setProperty("ixtato.host.firebaseremoteconfig.googleapis.com", services.url())
    val app = ApplicationProvider.getApplicationContext<Context>()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d")
    File(copy, "code-account.json").takeIf { it.isFile }?.let { JSONObject(it.readText()) }?.let { a ->
        val account = SparkActivation.Account(a.getString("server"), a.getString("username"), a.getString("password"))
        SparkCodeAccounts.remember(app, a.getString("id"), account.username, a.getString("code"), account)
        app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("user_name", account.username)
            .putString("password", account.password).putString("server_url", account.server).commit()
    }
    println("spark services: ${services.url()} (data ${folder.absolutePath})")
    return services
}
