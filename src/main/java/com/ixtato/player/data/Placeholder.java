/*
 * A final class that declares no fields, constructors or methods.
 */
package com.ixtato.player.data;

public final class Placeholder {
}
