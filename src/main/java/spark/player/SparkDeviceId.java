/*
 * Produces a persistent 16-digit device number, stored in the app's no-backup directory and
 * otherwise derived from ANDROID_ID with SHA-256. display returns the same number split into four
 * groups of four digits.
 */
package spark.player;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class SparkDeviceId {
    /**
     * Synchronized so that two concurrent first calls cannot both generate and write the file.
     */
    public static synchronized String get(Context context) {
        File path = new File(context.getNoBackupFilesDir(), "spark-device-id-v1");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String value = reader.readLine();
            reader.close();
            // Only a 16-digit value without a leading zero is accepted; anything else, including
            // an empty or corrupt file, falls through to regeneration.
            if (value != null && value.matches("[1-9][0-9]{15}")) return value;
        } catch (IOException ignored) {}

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // With no usable ANDROID_ID there is no stable input, so this throws instead of inventing
        // a random id.
        if (androidId == null || androidId.isEmpty() || androidId.equals("9774d56d682e549c")) {
            throw new IllegalStateException("A stable Android device identifier is unavailable.");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            BigInteger hash = new BigInteger(1, digest.digest(("spark.player:device:v1:" + androidId).getBytes("UTF-8")));
            // Reducing modulo 9×10^15 and adding 10^15 gives a value from 1000000000000000 to
            // 9999999999999999. That is always 16 digits, so it matches the check on read. The
            // same ANDROID_ID always yields the same number.
            BigInteger value = hash.mod(new BigInteger("9000000000000000")).add(new BigInteger("1000000000000000"));
            String deviceId = value.toString();
            try (FileOutputStream output = new FileOutputStream(path)) {
                output.write(deviceId.getBytes("UTF-8"));
                // Syncs the descriptor so the id is on disk before it is returned.
                output.getFD().sync();
            }
            return deviceId;
        } catch (Exception error) {
            throw new IllegalStateException("Unable to save device identifier", error);
        }
    }

    public static String display(Context context) {
        String deviceId = get(context);
        // For example, 1234567812345678 becomes "1234 5678 1234 5678"; get must return 16
        // characters, or substring throws.
        return deviceId.substring(0, 4) + " " + deviceId.substring(4, 8) + " "
                + deviceId.substring(8, 12) + " " + deviceId.substring(12);
    }
}
