/*
 * A function value that ignores its MediaRef argument and always returns null.
 */
package com.ixtato.player.data

private class IgnoreResult : (MediaRef) -> Any? {
    override fun invoke(item: MediaRef) = null
}
