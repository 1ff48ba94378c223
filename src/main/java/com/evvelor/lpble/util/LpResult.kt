package com.evvelor.lpble.util

/**
 * The outcome of one database or network step: its value, or what went wrong.
 */
sealed class LpResult<out T> {
    data class Success<out T>(val value: T) : LpResult<T>()
    /**
     * Carries no value, and its throwable may be null.
     */
    data class Failure(val throwable: Throwable?) : LpResult<Nothing>()
}
