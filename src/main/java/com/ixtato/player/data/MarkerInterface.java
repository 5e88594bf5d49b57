/*
 * Declares an empty interface that adds no methods to implementers.
 */
package com.ixtato.player.data;

public interface MarkerInterface {
}
