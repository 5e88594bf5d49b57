/*
 * Immutable holder for the context, optional name, open-helper callback, and persistent and debug
 * flags.
 */
package app.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback

class DatabaseConfig(
        val context: Context,
        val name: String?,
        val callback: Callback,
        val persistent: Boolean,
        val debug: Boolean
)
