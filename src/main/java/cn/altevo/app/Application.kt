/*
 * Application class that starts Bugly crash reporting when the process creates it, after Flutter's
 * own setup.
 */
package cn.altevo.app

import com.tencent.bugly.crashreport.CrashReport

import io.flutter.app.FlutterApplication

class Application : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()

        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }
}
