package app.playback

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import java.time.Duration

/** What a test needs to play media under Robolectric: the device's decoders and its clock. */
object MediaTest {
    /** Robolectric's codecs for H.264 video and AAC audio (the audio one gives silence), as a TV has. */
    fun installDecoders() {
        // App's start has already read the (empty) codec list, which Android caches once a process.
        ShadowMediaCodecList.reset()
        MediaCodecUtil.clearDecoderInfoCache()
        add("test.avc", MediaFormat.MIMETYPE_VIDEO_AVC, CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel51) { input, _ ->
            input.position(input.limit())
        }
        add("test.aac", MediaFormat.MIMETYPE_AUDIO_AAC, CodecProfileLevel.AACObjectLC, 0) { input, output ->
            if (input.hasRemaining()) {
                input.position(input.limit())
                output.put(ByteArray(2048)) // one AAC frame of mono 16-bit silence
            }
        }
    }

    private fun add(name: String, mime: String, profile: Int, level: Int, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
            .setProfileLevels(arrayOf(CodecProfileLevel().apply { this.profile = profile; this.level = level }))
        if (mime.startsWith("video/")) caps.setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(caps.build()).build()
        )
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000, codec))
    }

    /** Runs the main looper and moves the clock until [done] holds; false after [wallMs] real time. */
    fun until(wallMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + wallMs
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        return true
    }

    /** The test clips as the panel's stream files: live 5, film 50 and episode 91. */
    fun streamFiles(dir: File) {
        fun copy(res: String, to: String) = File(dir, to).apply { parentFile!!.mkdirs() }
            .writeBytes(MediaTest::class.java.getResourceAsStream("/media/$res")!!.readBytes())
        copy("clip.ts", "media/live/5.ts")
        copy("clip.mp4", "media/movie/50.mp4")
        copy("clip.mp4", "media/series/91.mp4")
    }
}
