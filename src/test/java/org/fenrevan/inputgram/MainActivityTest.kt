/*
 * Exercises the sign-up form and its hidden routes into admin under Robolectric. Form tests fill
 * the three text fields and press submit, then check either the field error or the stored row and
 * thank-you toast, using waitFor to await the save. The title long-press, the admin link and five
 * quick taps on the credit line must each raise the "Admin Access" passcode dialog, which
 * answerDialog fills in and confirms. The back-button tests depend on kioskMode in
 * PreferencesManager, which must be set before the activity launches. setUp drops the shared
 * DatabaseHelper, so row counts start at zero.
 */
package org.fenrevan.inputgram

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.fenrevan.inputgram.data.DatabaseHelper
import org.fenrevan.inputgram.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val db get() = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())

    private fun MainActivity.fill(first: String, last: String, email: String) {
        findViewById<EditText>(R.id.etFirstName).setText(first)
        findViewById<EditText>(R.id.etLastName).setText(last)
        findViewById<EditText>(R.id.etEmail).setText(email)
    }

    private fun MainActivity.submit() = findViewById<Button>(R.id.btnSubmit).performClick()

    @Before
    fun setUp() = forgetDatabase()

    @Test
    fun invalidFormSetsTheFieldErrorAndStoresNothing() {
        val main = launchMain()
        // Each submit refills all three fields, so only one field is bad at a time. A last name of
        // one space counts as blank, and "jane@" fails the email check.
        main.fill("", "Doe", "jane@example.com"); main.submit()
        assertEquals("Required", main.findViewById<EditText>(R.id.etFirstName).error)
        main.fill("Jane", " ", "jane@example.com"); main.submit()
        assertEquals("Required", main.findViewById<EditText>(R.id.etLastName).error)
        main.fill("Jane", "Doe", "jane@"); main.submit()
        assertEquals("Valid email required", main.findViewById<EditText>(R.id.etEmail).error)
        // Idling the looper before counting gives any queued save time to run, so zero rows means
        // none of the three submits was stored.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, db.getCount())
    }

    @Test
    fun validFormIsStoredAndClearsTheForm() {
        val main = launchMain()
        // The spaces around " Jane " are trimmed before storing. Only stay-informed is checked, so
        // the stored flags are false, true, false, and the empty tell-us-more field is stored as
        // "".
        main.fill(" Jane ", "Doe", "jane@example.com")
        main.findViewById<CheckBox>(R.id.cbStayInformed).isChecked = true
        main.submit()
        waitFor { ShadowToast.getTextOfLatestToast() == "Thank you! Your info has been saved." }

        val stored = db.getAll().single()
        assertEquals(listOf("Jane", "Doe", "jane@example.com", ""),
            listOf(stored.firstName, stored.lastName, stored.email, stored.tellUsMore))
        assertEquals(listOf(false, true, false), listOf(stored.getInvolved, stored.stayInformed, stored.newsletter))
        // A successful save resets the form, emptying the text fields and clearing the checkboxes.
        assertEquals("", main.findViewById<EditText>(R.id.etFirstName).text.toString())
        assertFalse(main.findViewById<CheckBox>(R.id.cbStayInformed).isChecked)
    }

    @Test
    fun headerShowsTheTitleSavedInAdminOnResume() {
        // The controller is kept so the same MainActivity can be paused and resumed after admin
        // saves, because the header is expected to pick up the new title and description on
        // resume.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val admin = openAdmin(main)
        admin.findViewById<EditText>(R.id.etAppTitle).setText("Volunteers")
        admin.findViewById<EditText>(R.id.etAppDesc).setText("Sign here")
        admin.findViewById<View>(R.id.btnSaveSettings).performClick()

        controller.pause().resume()
        assertEquals("Volunteers", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Sign here", main.findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun titleLongPressAndAdminLinkAskForThePasscode() {
        val main = launchMain()
        main.findViewById<View>(R.id.tvTitle).performLongClick()
        assertEquals("Admin Access", dialogTitle())
        // A wrong passcode shows a toast and starts nothing; the default "1234" then starts
        // AdminActivity.
        answerDialog("0000")
        assertEquals("Incorrect passcode", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        main.findViewById<View>(R.id.tvAdminLink).performClick()
        assertEquals("Admin Access", dialogTitle())
        answerDialog("1234")
        assertEquals(AdminActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun fiveQuickCreditTapsAskForThePasscode() {
        val main = launchMain()
        val credit = main.findViewById<View>(R.id.tvCredit)
        repeat(4) { credit.performClick() }
        // The gap of more than three seconds breaks the run, so four taps plus the fifth raise no
        // dialog. The fifth tap starts a new run, and the four taps that follow make five within
        // the window.
        Thread.sleep(3100) // the app reads System.currentTimeMillis, which Robolectric leaves real here
        credit.performClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        repeat(4) { credit.performClick() }
        assertEquals("Admin Access", dialogTitle())
    }

    @Test
    fun kioskBackNeedsThePasscode() {
        PreferencesManager(RuntimeEnvironment.getApplication()).kioskMode = true
        val main = launchMain()
        // With kiosk mode on, back asks for the passcode: a wrong one keeps the activity open and
        // the right one finishes it.
        @Suppress("DEPRECATION") main.onBackPressed()
        assertEquals("Exit Kiosk Mode?", dialogTitle())
        answerDialog("9999")
        assertFalse(main.isFinishing)
        @Suppress("DEPRECATION") main.onBackPressed()
        answerDialog("1234")
        assertTrue(main.isFinishing)
    }

    @Test
    fun backLeavesWhenKioskModeIsOff() {
        val main = launchMain()
        // kioskMode is off by default, so back finishes the activity at once.
        @Suppress("DEPRECATION") main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
