/*
 * An open Tray preferences store named after the package name plus "Global", at version 1.
 */
package com.evvolio.evo.logout

import android.content.Context
import net.grandcentrix.tray.TrayPreferences

open class GlobalPreferences(context: Context) : TrayPreferences(context, "${context.packageName}Global", 1)
