package com.ixtato.player.data;

/**
 * Has no fields or methods, so every instance carries no state.
 */
public final class EmptyHolder {
}
