package com.renrezo.valvirex.common

import android.content.Context
import android.content.Intent
import android.os.Process

object RestartUtil {
    /**
     * Starts the launch activity as a new task that clears the old one, then ends this process so
     * that the app starts again with the stored settings.
     */
    fun reStart(context: Context) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        context.startActivity(Intent.makeRestartActivityTask(launchIntent!!.component))
        Process.killProcess(Process.myPid())
    }
}
