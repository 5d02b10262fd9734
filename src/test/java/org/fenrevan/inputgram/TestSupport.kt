package org.fenrevan.inputgram

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.fenrevan.inputgram.data.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Runs the main looper until [done] holds, giving work on Dispatchers.IO a few seconds. */
fun waitFor(done: () -> Boolean) {
    val end = System.nanoTime() + 5_000_000_000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.nanoTime() < end)
        Thread.sleep(10)
    }
}

fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

fun dialogTitle(): String = shadowOf(latestDialog()).title.toString()

/** Types [values] into the latest dialog's fields, in order, and presses its positive button. */
fun answerDialog(vararg values: String) {
    val view = shadowOf(latestDialog()).view
    val fields = if (view is ViewGroup) List(view.childCount) { view.getChildAt(it) } else listOf<View>(view)
    values.forEachIndexed { i, v -> (fields[i] as EditText).setText(v) }
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Opens the admin screen the way a user does: the admin link, then the passcode. */
fun openAdmin(main: MainActivity = launchMain(), passcode: String = "1234"): AdminActivity {
    main.findViewById<View>(R.id.tvAdminLink).performClick()
    answerDialog(passcode)
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(AdminActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
}

/** DatabaseHelper keeps one instance a process, but each test has its own application and files. */
fun forgetDatabase() = DatabaseHelper::class.java.getDeclaredField("INSTANCE").run {
    isAccessible = true
    (get(null) as DatabaseHelper?)?.close()
    set(null, null)
}
