// Stand-in for Tray's AppPreferences (not served here): the app's own TrayPreferences module.
package net.grandcentrix.tray

import android.content.Context

open class AppPreferences(context: Context) : TrayPreferences(context, context.packageName, 1)
