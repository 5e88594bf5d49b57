/*
 * Holds a JsonNames annotation value as a plain object around a string array. names() returns the
 * array itself, so changes made through it are visible here. Equality looks only at the array's
 * elements.
 */
package com.ixtato.player.data;

import java.lang.annotation.Annotation;
import java.util.Arrays;

import kotlinx.serialization.json.JsonNames;

public final class JsonNamesValue implements JsonNames {
    private final String[] names;

    @Override // java.lang.annotation.Annotation
    public final Class<? extends Annotation> annotationType() {
        return JsonNames.class;
    }

    @Override // kotlinx.serialization.json.JsonNames
    public final String[] names() {
        return this.names;
    }

    public JsonNamesValue(String[] names) {
        this.names = names;
    }

    /**
     * The check accepts any JsonNames, so a JsonNamesArray, JsonNamesKeys, JsonNamesList or
     * JsonNamesSet with equal names also compares equal.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof JsonNames)) {
            return false;
        }
        return Arrays.equals(this.names, ((JsonNames) obj).names());
    }

    /**
     * The same formula is used by every sibling class, so equal objects hash alike even across
     * classes.
     */
    public final int hashCode() {
        return Arrays.hashCode(this.names) ^ 0x17afccb8;
    }

    public final String toString() {
        return "@kotlinx.serialization.json.JsonNames(names=" + Arrays.toString(this.names) + ")";
    }
}
