/*
 * Checks, from local evidence only, whether the app runs on a rooted device or an emulator. Root
 * is reported when an su binary sits in one of the listed directories, or when a package under a
 * fixed name can be looked up. Emulator detection combines Build property patterns with the
 * presence of known socket and file names. It is skipped entirely for debuggable builds. The
 * object holds only fixed lists and keeps no mutable state.
 */
package app.support

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import logging.Logger
import java.io.File
import java.util.Locale

object DeviceSecurity {

    private fun isMagiskInstalled(context: Context): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that is the
        // only path that returns false.
        try {
            context.packageManager.getPackageInfo("com.topjohnwu.magisk", PackageManager.GET_ACTIVITIES)
            Logger.logger.warn("SecurityUtils -> Magisk app is installed")
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    private fun isSuperUserPresent(): Boolean {
        val searchPaths = arrayOf("/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/")
        // Only the first suSearchCount entries are probed, so the count must stay equal to the
        // array's eight paths. Each probe is the directory joined with "su".
        for (i in 0 until suSearchCount) {
            val searchPath = searchPaths[i]
            val file = File(searchPath + "su")
            if(file.exists()) {
                Logger.logger.debug("SecurityUtils -> Super User found: ${file.path}")
                return true
            }
        }
        return false
    }

    private val emulatorSockets = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")
    private val qemuSockets = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")

    private val x86Files = arrayOf("ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86",
            "init.vbox86.rc", "ueventd.vbox86.rc")
    private val andyFiles = arrayOf("fstab.andy", "ueventd.andy.rc")
    private val noxFiles = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")

    private fun hasEmulatorFiles(): Boolean {
        return anyFileExists(emulatorSockets) || anyFileExists(qemuSockets) || anyFileExists(x86Files) || anyFileExists(
            andyFiles) || anyFileExists(noxFiles)
    }

    /**
     * Stops at the first existing path. Names without a leading slash are resolved by File against
     * the process's working directory.
     */
    private fun anyFileExists(files: Array<String>): Boolean {
        files.forEach {
            val file = File(it)
            if(file.exists())
                return true
        }
        return false
    }

    private fun isEmulatorBuild(): Boolean {
        return Build.MANUFACTURER.contains("Genymotion")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE == "vbox86"
                || Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT == "vbox86p"
                || Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox")
                || Build.BOARD.lowercase(Locale.getDefault()).contains("nox")
                || ((Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")))
    }

    fun isEmulator(context: Context): Boolean {
        // Debuggable builds always count as not emulated, so the build and file checks never run
        // for them.
        if(isDebuggable(context)) {
            return false
        }
        return (isEmulatorBuild() || hasEmulatorFiles())
    }

    private fun isDebuggable(context:Context):Boolean {
        // Masking the flags with FLAG_DEBUGGABLE leaves a non-zero value only when that bit is
        // set; the infix and binds tighter than !=.
        return 0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
    }

    fun isRooted(context:Context):Boolean {
        return isSuperUserPresent() || isMagiskInstalled(context)
    }

    const val suSearchCount = 8
}
