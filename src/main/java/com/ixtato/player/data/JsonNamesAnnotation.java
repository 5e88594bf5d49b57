package com.ixtato.player.data;

import kotlinx.serialization.json.JsonNames;

import java.util.Arrays;

/**
 * Runtime instance of the JsonNames annotation backed by a names array, with equality, hashing and
 * text form all defined over that array.
 */
public final class JsonNamesAnnotation implements JsonNames {
    private final String[] names;

    public JsonNamesAnnotation(String[] strArr) {
        this.names = strArr;
    }

    @Override
    public final Class annotationType() {
        return JsonNames.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof JsonNames)) {
            return false;
        }
        // Equal to any JsonNames, of this class or not, whose names match element by element.
        return Arrays.equals(this.names, ((JsonNames) obj).names());
    }

    @Override
    public final int hashCode() {
        // The array hash is XORed with a fixed constant, so equal name arrays give equal hashes.
        return Arrays.hashCode(this.names) ^ 0x17afccb8;
    }

    @Override
    public final String toString() {
        return "@kotlinx.serialization.json.JsonNames(names=" + Arrays.toString(this.names) + ")";
    }

    @Override
    public final String[] names() {
        // Hands back the stored array itself.
        return this.names;
    }
}
