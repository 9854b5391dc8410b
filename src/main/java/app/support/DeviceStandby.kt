package app.support

/**
 * The name some callers use for [AppUtils] (app name, versions, standby bucket, log file, web settings).
 */
typealias DeviceStandby = AppUtils
