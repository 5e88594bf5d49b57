/*
 * Implements the JsonNames annotation as an ordinary object, so a names array can be supplied at
 * run time where the serialization library expects that annotation; equality and hashing depend on
 * the names array alone.
 */
package com.ixtato.player.data;

import java.util.Arrays;
import kotlinx.serialization.json.JsonNames;

public final class JsonNamesImpl implements JsonNames {

    private final String[] names;

    public JsonNamesImpl(String[] names) {
        // The array is stored as passed, not copied, and names() returns that same array to
        // callers.
        this.names = names;
    }

    @Override // java.lang.annotation.Annotation
    public final Class annotationType() {
        return JsonNames.class;
    }

    @Override // java.lang.annotation.Annotation
    public final boolean equals(Object other) {
        if (!(other instanceof JsonNames)) {
            return false;
        }
        JsonNames jsonNames = (JsonNames) other;
        // The double negation reduces to Arrays.equals, so ["id","key"] matches another JsonNames
        // with ["id","key"] but not one with ["key","id"].
        return !(Arrays.equals(this.names, jsonNames.names()) ^ true);
    }

    @Override // java.lang.annotation.Annotation
    public final int hashCode() {
        // Equal arrays give equal hashes here, and reordering the names changes the hash.
        return Arrays.hashCode(this.names) ^ 0x17afccb8;
    }

    @Override // java.lang.annotation.Annotation
    public final String toString() {
        return "@kotlinx.serialization.json.JsonNames(names=" + Arrays.toString(this.names) + ")";
    }

    @Override
    public final String[] names() {
        return this.names;
    }
}
