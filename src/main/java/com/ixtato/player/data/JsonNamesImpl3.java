/*
 * Implements the JsonNames annotation interface over a given array of alternative names, with
 * equality, hash and text built from the array contents rather than identity.
 */
package com.ixtato.player.data;

import java.util.Arrays;

import kotlinx.serialization.json.JsonNames;

    public final class JsonNamesImpl3 implements JsonNames {
   /**
    * Kept exactly as passed and returned by names() without copying, so later changes to the array
    * show through.
    */
   private final String[] names;

    public JsonNamesImpl3(String[] strArr) {
        this.names = strArr;
    }

    @Override
    public Class annotationType() {
        return JsonNames.class;
    }

    public boolean equals(Object other) {
        if (!(other instanceof JsonNames)) {
            return false;
        }
        // Matches any JsonNames whose names hold the same strings in the same order; ["a","b"] and
        // ["b","a"] differ.
        return !Arrays.equals(this.names, ((JsonNames) other).names()) ? false : true;
    }

    public int hashCode() {
        return Arrays.hashCode(this.names) ^ 0x17afccb8;
    }

    @Override
    public String[] names() {
        return this.names;
    }

    public String toString() {
        return "@kotlinx.serialization.json.JsonNames(names=" + Arrays.toString(this.names) + ")";
    }
}
