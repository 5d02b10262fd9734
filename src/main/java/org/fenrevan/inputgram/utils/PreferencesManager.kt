/*
 * Wraps a private SharedPreferences file with typed properties for a passcode, a kiosk flag, a
 * title and a description. Each getter falls back to a built-in default when its key was never
 * written. Each setter saves with apply, so later reads see the value at once while the disk write
 * finishes in the background.
 */
package org.fenrevan.inputgram.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("inputgram_prefs", Context.MODE_PRIVATE)

    var passcode: String
        get() = prefs.getString("passcode", "1234") ?: "1234"
        set(value) = prefs.edit().putString("passcode", value).apply()

    var kioskMode: Boolean
        get() = prefs.getBoolean("kiosk_mode", false)
        set(value) = prefs.edit().putBoolean("kiosk_mode", value).apply()

    var appTitle: String
        get() = prefs.getString("app_title", "Sign Up Today") ?: "Sign Up Today"
        set(value) = prefs.edit().putString("app_title", value).apply()

    var appDescription: String
        get() = prefs.getString("app_description", "Join our community and stay connected!") ?: "Join our community and stay connected!"
        set(value) = prefs.edit().putString("app_description", value).apply()
}
