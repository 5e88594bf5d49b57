package app.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback as DatabaseCallback

/**
 * name may be null; nothing here validates any field.
 */
class DatabaseConfig(
        val context: Context,
        val name: String?,
        val callback: DatabaseCallback,
        val persistent: Boolean,
        val debug: Boolean
)
