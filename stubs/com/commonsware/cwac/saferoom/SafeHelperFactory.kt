// Stand-in for SafeRoom's SafeHelperFactory: SQLCipher's native code can't run here, so databases are plain SQLite (the passphrase is not used).
package com.commonsware.cwac.saferoom

import android.text.Editable
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

object SafeHelperFactory {
    @JvmStatic
    fun fromUser(editor: Editable): SupportSQLiteOpenHelper.Factory = FrameworkSQLiteOpenHelperFactory()
}
