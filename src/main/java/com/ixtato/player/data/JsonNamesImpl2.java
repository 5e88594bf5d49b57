/*
 * Implements the JsonNames annotation interface over a given array of alternative names, with
 * equality, hash and text based on the array contents rather than identity.
 */
package com.ixtato.player.data;

import java.util.Arrays;

import kotlinx.serialization.json.JsonNames;

public final class JsonNamesImpl2 implements JsonNames {
    /**
     * Kept exactly as passed and returned by names() without copying, so later changes to the
     * array show through.
     */
    private final String[] names;
    public JsonNamesImpl2(String[] names) {
        this.names = names;
    }
    public Class annotationType() {
        return JsonNames.class;
    }
    public boolean equals(Object obj) {
        if (!(obj instanceof JsonNames)) {
            return false;
        }
        // Matches any JsonNames with the same strings in the same order; ["a","b"] and ["b","a"]
        // differ.
        return !Arrays.equals(this.names, ((JsonNames) obj).names()) ? false : true;
    }
    public int hashCode() {
        return Arrays.hashCode(this.names) ^ 0x17afccb8;
    }
    public String[] names() {
        return this.names;
    }
    public String toString() {
        return "@kotlinx.serialization.json.JsonNames(names=" + Arrays.toString(this.names) + ")";
    }
}
