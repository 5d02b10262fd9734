/*
 * Drives the admin screen under Robolectric the way a user would, reaching it through openAdmin's
 * passcode dialog and then clicking its buttons and reading its views, toasts, started intents and
 * saved preferences. setUp drops the shared DatabaseHelper instance, so each test begins with an
 * empty database. Rows are seeded with store, and results that can arrive after a click (counts,
 * exports, clearing) are awaited with waitFor, which keeps idling the main looper until the
 * condition holds. app, db and prefs are getters, so each read fetches the current test's
 * application objects instead of keeping one from an earlier test.
 */
package org.fenrevan.inputgram

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import org.fenrevan.inputgram.data.DatabaseHelper
import org.fenrevan.inputgram.data.Submission
import org.fenrevan.inputgram.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdminActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = DatabaseHelper.getInstance(app)
    private val prefs get() = PreferencesManager(app)

    private fun store(first: String, time: Long) =
        db.insert(Submission(firstName = first, lastName = "Doe", email = "d@example.com",
            getInvolved = true, stayInformed = false, newsletter = true, tellUsMore = "", timestamp = time))

    /**
     * Returns the whole label text, so tests compare the full sentence, for example "Submissions
     * on file: 2".
     */
    private fun AdminActivity.count() = findViewById<TextView>(R.id.tvRecordCount).text.toString()

    private fun AdminActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Before
    fun setUp() = forgetDatabase()

    @Test
    fun showsTheNumberOfSubmissions() {
        store("A", 1); store("B", 2)
        val admin = openAdmin()
        // The count is polled rather than read once, because it may be filled in after the
        // activity is set up.
        waitFor { admin.count() == "Submissions on file: 2" }
    }

    @Test
    fun settingsLoadAndSaveOnlyWithATitle() {
        prefs.kioskMode = true
        val admin = openAdmin()
        // With nothing saved, the title field shows the default "Sign Up Today", and the switch
        // reflects the kioskMode value set before the screen opened.
        assertEquals("Sign Up Today", admin.findViewById<EditText>(R.id.etAppTitle).text.toString())
        assertTrue(admin.findViewById<Switch>(R.id.switchKiosk).isChecked)

        admin.findViewById<EditText>(R.id.etAppTitle).setText("  ")
        admin.findViewById<EditText>(R.id.etAppDesc).setText("")
        admin.click(R.id.btnSaveSettings)
        assertEquals("Required", admin.findViewById<EditText>(R.id.etAppTitle).error)
        assertEquals("Join our community and stay connected!", prefs.appDescription)

        // With a non-blank title the save goes through, an empty description is stored as "", and
        // turning the switch off stores kioskMode as false.
        admin.findViewById<EditText>(R.id.etAppTitle).setText("Volunteers")
        admin.findViewById<Switch>(R.id.switchKiosk).isChecked = false
        admin.click(R.id.btnSaveSettings)
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Volunteers", "", false), listOf(prefs.appTitle, prefs.appDescription, prefs.kioskMode))
    }

    @Test
    fun passcodeChangesOnlyWhenAllChecksPass() {
        val admin = openAdmin()
        val cases = listOf(
            listOf("1111", "5678", "5678") to "Current passcode incorrect",
            listOf("1234", "567", "567") to "Passcode must be at least 4 digits",
            listOf("1234", "5678", "5679") to "New passcodes don't match",
            listOf("1234", "5678", "5678") to "Passcode updated")
        for ((answers, message) in cases) {
            assertEquals("1234", prefs.passcode)
            admin.click(R.id.btnChangePasscode)
            answerDialog(*answers.toTypedArray())
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        assertEquals("5678", prefs.passcode)
        // Opening admin with "5678" shows that the passcode gate now checks the new value, because
        // openAdmin asserts that AdminActivity is started.
        openAdmin(passcode = "5678")
    }

    @Test
    fun exportWithNoRowsWritesNothing() {
        val admin = openAdmin()
        admin.click(R.id.btnExport)
        waitFor { ShadowToast.getTextOfLatestToast() == "No submissions to export" }
        // After the "No submissions to export" toast, the cache directory must hold no .csv file.
        assertTrue(app.cacheDir.listFiles { f -> f.name.endsWith(".csv") }!!.isEmpty())
    }

    @Test
    fun exportSharesACsvThenOffersToClear() {
        // The timestamps set the expected order: the newer row, id 2, is first in the CSV and the
        // older row, id 1, is last.
        store("Old", 1_000)
        // The embedded quotes test CSV escaping: each inner quote is doubled and the field is
        // wrapped in quotes, giving "Jo ""JJ""".
        store("Jo \"JJ\"", 2_000)
        val admin = openAdmin()
        admin.click(R.id.btnExport)
        // The export can finish after the click returns, so the test waits until an activity start
        // is queued.
        waitFor { shadowOf(admin).peekNextStartedActivity() != null }

        val chooser = shadowOf(admin).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent is wrapped in a chooser. The inner SEND intent must carry text/csv and
        // grant read permission on its URI so the receiving app can open the file.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/csv", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://org.fenrevan.inputgram.fileprovider", "${uri.scheme}://${uri.authority}")

        // The CSV is looked up in cacheDir by the URI's last path segment.
        val file = File(app.cacheDir, uri.lastPathSegment!!)
        val lines = file.readLines()
        assertEquals("ID,First Name,Last Name,Email,Get Involved,Stay Informed,Newsletter,Tell Us More,Timestamp", lines[0])
        // Id and booleans are written unquoted and text fields quoted; the timestamp column is
        // left unchecked because startsWith stops before it.
        assertTrue(lines[1], lines[1].startsWith("2,\"Jo \"\"JJ\"\"\",\"Doe\",\"d@example.com\",true,false,true,\"\","))
        assertTrue(lines[2], lines[2].startsWith("1,\"Old\""))
        // One header line plus the two stored rows.
        assertEquals(3, lines.size)

        // After sharing, a dialog offers to clear the records; accepting it empties the database
        // and refreshes the count.
        assertEquals("Clear Records?", dialogTitle())
        answerDialog()
        waitFor { db.getCount() == 0 && admin.count() == "Submissions on file: 0" }
    }

    @Test
    fun clearAllAsksFirst() {
        store("A", 1)
        val admin = openAdmin()
        admin.click(R.id.btnClearRecords)
        assertEquals("Clear All Records?", dialogTitle())
        // Pressing the negative button must leave the stored row in place.
        latestDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(1, db.getCount())

        admin.click(R.id.btnClearRecords)
        answerDialog()
        waitFor { ShadowToast.getTextOfLatestToast() == "All records cleared" && admin.count() == "Submissions on file: 0" }
        assertEquals(0, db.getCount())
    }

    @Test
    fun doneFinishes() {
        val admin = openAdmin()
        admin.click(R.id.btnDone)
        assertTrue(admin.isFinishing)
    }
}
