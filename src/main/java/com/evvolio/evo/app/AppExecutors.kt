package com.evvolio.evo.app

import java.util.concurrent.Executor

/**
 * Global executor pools for the whole application.
 */
interface AppExecutors {
    /**
     * Each method names a kind of work, so callers pick the pool by task.
     */
    fun mainThread(): Executor
    fun networkIO(): Executor
    fun diskIO(): Executor
    fun backgroundExecutor(): Executor
}
