/*
 * A Tray preferences store, not a database, named after the package name plus "VersionHistory", at
 * version 1.
 */
package com.evvolio.evo.logout

import android.content.Context
import net.grandcentrix.tray.TrayPreferences

class VersionHistoryDatabase(context: Context) : TrayPreferences(context, "${context.packageName}VersionHistory", 1)
