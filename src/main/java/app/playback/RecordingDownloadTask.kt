/*
 * Records one live stream for a RecordingService. It first rewrites a playlist URL to its .ts
 * form. The target is an SMB share when stored settings are complete, otherwise a file under the
 * app's recordings folder. It copies the response in 64 KiB chunks until end of stream or until
 * the service's stopRequested flag is set, for example by RecordingStopTimer. Any bytes written
 * save a Recording entry, while none delete the empty local file. In every case the service then
 * leaves the foreground and stops itself.
 */
package app.playback

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Recording
import com.ixtato.player.playback.RecordingService
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import okhttp3.Request

class RecordingDownloadTask(
    private val recordingService: RecordingService,
    private val selectedSourceUrl: String,
    private val selectedChannelTitle: String,
    private val selectedChannelIcon: String,
    private val selectedDurationMin: String,
) {
    suspend fun run() {
        var downloadUrl = this.selectedSourceUrl
        val indexOf = downloadUrl.indexOf('?')
        val substring = if (indexOf >= 0) {
            downloadUrl.substring(0, indexOf)
        } else {
            downloadUrl
        }
        val substring2 = if (indexOf >= 0) {
            downloadUrl.substring(indexOf)
        } else {
            ""
        }
        // Request the .ts variant instead of the HLS playlist, keeping the query string.
        if (substring.endsWith(".m3u8", ignoreCase = true)) {
            // Example: "live/ch.m3u8?t=1" splits into "live/ch.m3u8" and "?t=1". dropLast(5)
            // removes ".m3u8", giving "live/ch.ts?t=1".
            val substring3 = substring.dropLast(5)
            downloadUrl = "$substring3.ts$substring2"
        }
        // A load that throws, or settings missing required fields, both yield null, which selects
        // the local file.
        val fromKeyStore = try {
            AppSettings2.smbSettingsStore().loadSettings()
        } catch (th: Throwable) {
            null
        }?.takeIf { it.hasRequiredFields() }

        val getTempDir = this.recordingService.getExternalFilesDir(null)
        val recordingsDir = File(getTempDir, "recordings")
        recordingsDir.mkdirs()
        val createTempFile = File(recordingsDir, this.selectedChannelTitle + ".ts")
        // The title becomes the file name. A title that resolves outside the recordings folder
        // opens no local stream, so nothing is recorded.
        val insideRecordingsDir = isInsideDir(createTempFile, recordingsDir)
        // SMB takes precedence. If opening the share throws, there is no fallback to the local
        // file.
        val outputStream: OutputStream? = if (fromKeyStore != null) {
            try {
                RecordingService.openRecordingStream(
                    this.recordingService,
                    fromKeyStore,
                    this.selectedChannelTitle + ".ts"
                )
            } catch (th: Throwable) {
                null
            }
        } else if (insideRecordingsDir) {
            FileOutputStream(createTempFile)
        } else {
            null
        }
        // This location string is stored as both the id and the path of the saved Recording.
        val buildSmbUrl: String? = if (fromKeyStore != null) {
            fromKeyStore.buildSmbUrl(this.selectedChannelTitle + ".ts")
        } else {
            createTempFile.absolutePath
        }

        var jLongValue = 0L
        if (outputStream != null) {
            val result = runCatching {
                val requestBuilder = Request.Builder()
                requestBuilder.url(downloadUrl)
                val response = this.recordingService.client.newCall(requestBuilder.build()).execute()
                response.use {
                    if (!response.isSuccessful) {
                        val code = response.code
                        // A 403 gets a message chosen from the refusal reason in its body and
                        // headers. Status 458 or 509 maps to the data-cap message.
                        val messageRes = if (code == 403) {
                            val headers = response.headers.toMultimap()
                            ErrorParser.stringResForReason(
                                ErrorParser.extractRefusalReason(response.body?.bytes(), headers)
                            )
                        } else if (code == 458 || code == 509) {
                            R.string.msg_recording_failed_data_cap
                        } else {
                            R.string.msg_recording_failed
                        }
                        val string = this.recordingService.getString(messageRes)
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(this.recordingService, string, Toast.LENGTH_LONG).show()
                        }
                        // This return leaves only the use block, so the byte count stays 0 and no
                        // Recording is saved.
                        return@use
                    }
                    val responseBody = response.body ?: return@use
                    outputStream.use {
                        val byteArray = ByteArray(65536)
                        val inputStream = responseBody.byteStream()
                        // The stop flag is checked once per chunk. A read that blocks holds off
                        // the stop until data or end of stream arrives.
                        while (!this.recordingService.stopRequested.get()) {
                            val read = inputStream.read(byteArray)
                            if (read < 0) {
                                break
                            }
                            outputStream.write(byteArray, 0, read)
                            jLongValue += read
                        }
                    }
                }
            }
            // The stream was never closed by use when the response failed or had no body. A second
            // close is absorbed by runCatching.
            runCatching { outputStream.close() }
            // HTTP error codes do not throw, so they are not toasted twice. An exception after
            // some bytes keeps the partial recording without a toast.
            if (result.exceptionOrNull() != null && jLongValue == 0L) {
                val string = this.recordingService.getString(R.string.msg_recording_failed)
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(this.recordingService, string, Toast.LENGTH_LONG).show()
                }
            }
        }
        if (jLongValue > 0) {
            AppSettings2.recordingRepository().saveRecording(
                // The file is the recording's id: a recording saved again to the same file replaces
                // its entry.
                Recording(
                    id = buildSmbUrl!!,
                    title = this.selectedChannelTitle,
                    path = buildSmbUrl,
                    icon = this.selectedChannelIcon,
                )
            )
        } else if (fromKeyStore == null && insideRecordingsDir) {
            // Removes the empty file that FileOutputStream created. SMB targets are not touched
            // here.
            runCatching {
                createTempFile.delete()
            }
        }
        if (Build.VERSION.SDK_INT >= 24) {
            this.recordingService.stopForeground(1)
        } else {
            @Suppress("DEPRECATION")
            this.recordingService.stopForeground(true)
        }
        this.recordingService.stopSelf()
    }

    /**
     * Canonical paths resolve ".." segments. Appending the separator stops a sibling such as
     * "recordings2/a.ts" from matching "recordings".
     */
    private fun isInsideDir(file: File, dir: File): Boolean = try {
        file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    } catch (th: Throwable) {
        false
    }
}
