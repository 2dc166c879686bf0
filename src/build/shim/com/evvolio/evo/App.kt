// Build shim: the App members that util/network uses, until App.kt joins the build (issue 5); drop this folder and its pom line then.
package com.evvolio.evo

class App : android.app.Application() {
    companion object {
        fun getInstance(): App? = null
    }
}
