package com.evvolio.evo.logout

import android.content.Context
import e.a.a.c_2

class VersionHistoryDatabase(context: Context) : c_2(context, "${context.packageName}VersionHistory", 1)
