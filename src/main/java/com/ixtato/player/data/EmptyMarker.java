/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixtato.player.data;

public final class EmptyMarker {
}
