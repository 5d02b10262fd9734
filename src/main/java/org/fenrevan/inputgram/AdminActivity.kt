/*
 * Provides an admin screen that edits settings stored through PreferencesManager, changes the
 * passcode, exports all submissions as a shared CSV file and deletes them. onCreate must create
 * prefs before loadSettings reads it, and must set the content view before bindViews looks up the
 * views, because the lateinit fields throw if read while unset. Database work runs on
 * Dispatchers.IO inside lifecycleScope, and the code returns to the main thread to update views or
 * show toasts. Both the export path and the clear button end in clearRecords, which refreshes the
 * shown count after the delete finishes.
 */
package org.fenrevan.inputgram

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.fenrevan.inputgram.data.DatabaseHelper
import org.fenrevan.inputgram.utils.CsvExporter
import org.fenrevan.inputgram.utils.PreferencesManager

class AdminActivity : AppCompatActivity() {

    /**
     * The single store that this screen reads at start and writes when settings are saved or the
     * passcode changes.
     */
    private lateinit var prefs: PreferencesManager
    private lateinit var tvRecordCount: TextView
    private lateinit var etAppTitle: EditText
    private lateinit var etAppDesc: EditText
    private lateinit var switchKiosk: Switch
    private lateinit var btnSaveSettings: Button
    private lateinit var btnChangePasscode: Button
    private lateinit var btnExport: Button
    private lateinit var btnClearRecords: Button
    private lateinit var btnDone: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = PreferencesManager(this)
        setContentView(R.layout.activity_admin)
        bindViews()
        loadSettings()
        // refreshCount is asynchronous, so the count label keeps its layout text until the
        // database query returns.
        refreshCount()
    }

    /**
     * Listeners are attached here, so no button does anything before this call. Done only finishes
     * the activity, so unsaved edits in the fields are lost.
     */
    private fun bindViews() {
        tvRecordCount       = findViewById(R.id.tvRecordCount)
        etAppTitle          = findViewById(R.id.etAppTitle)
        etAppDesc           = findViewById(R.id.etAppDesc)
        switchKiosk         = findViewById(R.id.switchKiosk)
        btnSaveSettings     = findViewById(R.id.btnSaveSettings)
        btnChangePasscode   = findViewById(R.id.btnChangePasscode)
        btnExport           = findViewById(R.id.btnExport)
        btnClearRecords     = findViewById(R.id.btnClearRecords)
        btnDone             = findViewById(R.id.btnDone)

        btnSaveSettings.setOnClickListener { saveSettings() }
        btnChangePasscode.setOnClickListener { changePasscode() }
        btnExport.setOnClickListener { exportCsv() }
        btnClearRecords.setOnClickListener { confirmClearRecords() }
        btnDone.setOnClickListener { finish() }
    }

    /**
     * Fills the form once at creation. Edits are not written back until saveSettings runs.
     */
    private fun loadSettings() {
        etAppTitle.setText(prefs.appTitle)
        etAppDesc.setText(prefs.appDescription)
        switchKiosk.isChecked = prefs.kioskMode
    }

    /**
     * Each call launches a coroutine tied to the activity lifecycle, so the query is cancelled if
     * the activity is destroyed before it returns.
     */
    private fun refreshCount() {
        lifecycleScope.launch {
            val count = withContext(Dispatchers.IO) {
                DatabaseHelper.getInstance(applicationContext).getCount()
            }
            tvRecordCount.text = "Submissions on file: $count"
        }
    }

    /**
     * A blank title sets an error on the field and returns before anything is stored, so title,
     * description and kiosk mode are saved together or not at all. The description may be empty.
     */
    private fun saveSettings() {
        val title = etAppTitle.text.toString().trim()
        if (title.isEmpty()) { etAppTitle.error = "Required"; return }
        prefs.appTitle = title
        prefs.appDescription = etAppDesc.text.toString().trim()
        prefs.kioskMode = switchKiosk.isChecked
        Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the dialog's three numeric password fields in code rather than from a layout.
     */
    private fun changePasscode() {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Converts 16 dp to pixels for the padding. For example, a density of 2.0 gives 32 px
            // on each side.
            val p = (16 * resources.displayMetrics.density).toInt()
            setPadding(p, p, p, p)
        }
        val etCurrent = EditText(this).also {
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            it.hint = "Current passcode"; it.setHintTextColor(0xFFAA7700.toInt()); it.setTextColor(0xFFFFD740.toInt())
        }
        val etNew = EditText(this).also {
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            it.hint = "New passcode"; it.setHintTextColor(0xFFAA7700.toInt()); it.setTextColor(0xFFFFD740.toInt())
        }
        val etConfirm = EditText(this).also {
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            it.hint = "Confirm new passcode"; it.setHintTextColor(0xFFAA7700.toInt()); it.setTextColor(0xFFFFD740.toInt())
        }
        layout.addView(etCurrent); layout.addView(etNew); layout.addView(etConfirm)

        AlertDialog.Builder(this, R.style.AmberDialog)
            .setTitle("Change Passcode")
            .setView(layout)
            .setPositiveButton("Change") { _, _ ->
                when {
                    etCurrent.text.toString() != prefs.passcode ->
                        Toast.makeText(this, "Current passcode incorrect", Toast.LENGTH_SHORT).show()
                    etNew.text.toString().length < 4 ->
                        Toast.makeText(this, "Passcode must be at least 4 digits", Toast.LENGTH_SHORT).show()
                    etNew.text.toString() != etConfirm.text.toString() ->
                        Toast.makeText(this, "New passcodes don't match", Toast.LENGTH_SHORT).show()
                    else -> {
                        prefs.passcode = etNew.text.toString()
                        Toast.makeText(this, "Passcode updated", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Reads all submissions on IO. An empty list shows a toast and stops before any file is
     * created.
     */
    private fun exportCsv() {
        lifecycleScope.launch {
            val submissions = withContext(Dispatchers.IO) {
                DatabaseHelper.getInstance(applicationContext).getAll()
            }
            if (submissions.isEmpty()) {
                Toast.makeText(this@AdminActivity, "No submissions to export", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The file is created on IO, but the share intent is built and the chooser started
            // back on the main thread.
            val uri = withContext(Dispatchers.IO) {
                CsvExporter.createCsvFile(applicationContext, submissions)
            }
            val shareIntent = CsvExporter.shareIntent(applicationContext, uri)
            // startActivity returns at once, so the following dialog is shown without waiting for
            // the share to finish.
            startActivity(Intent.createChooser(shareIntent, "Share Submissions CSV"))

            // Ask if they want to clear after export
            showClearAfterExportDialog()
        }
    }

    /**
     * Offers the same deletion as confirmClearRecords, with wording that fits the moment after an
     * export.
     */
    private fun showClearAfterExportDialog() {
        AlertDialog.Builder(this, R.style.AmberDialog)
            .setTitle("Clear Records?")
            .setMessage("Would you like to clear all submissions now that you've shared the export?")
            .setPositiveButton("Clear All") { _, _ -> clearRecords() }
            .setNegativeButton("Keep Records", null)
            .show()
    }

    private fun confirmClearRecords() {
        AlertDialog.Builder(this, R.style.AmberDialog)
            .setTitle("Clear All Records?")
            .setMessage("This will permanently delete all submissions. This cannot be undone.")
            .setPositiveButton("Clear All") { _, _ -> clearRecords() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Deletes on IO, then shows the toast and calls refreshCount on the main thread, so the new
     * count is read only after the delete has completed.
     */
    private fun clearRecords() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                DatabaseHelper.getInstance(applicationContext).deleteAll()
            }
            Toast.makeText(this@AdminActivity, "All records cleared", Toast.LENGTH_SHORT).show()
            refreshCount()
        }
    }
}
