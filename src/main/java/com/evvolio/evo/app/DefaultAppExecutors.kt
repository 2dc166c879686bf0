/*
 * Hands out the four executors of AppExecutors. Each one is created once in init, and its getter
 * returns that same object, so all callers share the same pools. Disk work runs one task at a time
 * on a single thread. Network and background work each get three threads. Main-thread work is
 * posted to the main Looper.
 */
package com.evvolio.evo.app

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DefaultAppExecutors : AppExecutors {

    private val mainThread: Executor
    private val networkIO: Executor
    private val diskIO: Executor
    private val backgroundExecutor: Executor

    init {
        diskIO = Executors.newSingleThreadExecutor()
        networkIO = Executors.newFixedThreadPool(3)
        mainThread = MainThreadExecutor()
        backgroundExecutor = Executors.newFixedThreadPool(3)
    }

    override fun mainThread(): Executor {
        return mainThread
    }

    override fun networkIO(): Executor {
        return networkIO
    }

    override fun diskIO(): Executor {
        return diskIO
    }

    override fun backgroundExecutor(): Executor {
        return backgroundExecutor
    }

    /**
     * Posts each command to the main Looper's queue, so it runs later on the UI thread and never
     * inline on the calling thread.
     */
    private class MainThreadExecutor : Executor {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainHandler.post(command)
        }
    }
}
