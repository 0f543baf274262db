// Stand-in for Firebase Crashlytics, a hosted service that starts only with the maker's project settings.
package com.google.firebase.crashlytics

/** Keeps each recorded exception, so a run can show it. */
class FirebaseCrashlytics {
    val recordedExceptions = mutableListOf<Throwable>()

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }
}
