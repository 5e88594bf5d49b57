/*
 * An empty final class with no declared fields or methods.
 */
package com.ixtato.player.data;

public final class Holder {
}
