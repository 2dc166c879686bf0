package com.evvolio.evo.logout

import android.content.Context
import e.a.a.c_2

open class GlobalPreferences(context: Context) : c_2(context, "${context.packageName}Global", 1)
