/*
 * Shows a sign-up form whose header text, passcode and kiosk flag come from PreferencesManager. It
 * validates the name and email fields, then writes each accepted entry as a Submission through
 * DatabaseHelper on the IO dispatcher before clearing the form. Long-pressing the title, tapping
 * the admin link, or tapping the credit line quickly all open a numeric passcode dialog that
 * starts AdminActivity on a match. When kiosk mode is on, the back button asks for the same
 * passcode before finishing.
 */
package org.fenrevan.inputgram

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.fenrevan.inputgram.data.DatabaseHelper
import org.fenrevan.inputgram.data.Submission
import org.fenrevan.inputgram.utils.PreferencesManager

class MainActivity : AppCompatActivity() {

    /**
     * Created in onCreate before any view is bound, because refreshHeader and every dialog read
     * from it.
     */
    private lateinit var prefs: PreferencesManager

    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var etFirstName: EditText
    private lateinit var etLastName: EditText
    private lateinit var etEmail: EditText
    private lateinit var cbGetInvolved: CheckBox
    private lateinit var cbStayInformed: CheckBox
    private lateinit var cbNewsletter: CheckBox
    private lateinit var etTellUsMore: EditText
    private lateinit var btnSubmit: Button
    private lateinit var tvCredit: TextView
    private lateinit var tvAdminLink: TextView

    // Secret admin access: tap credit 5 times, each tap within 3 seconds of the previous one
    private var adminTapCount = 0
    /**
     * Epoch milliseconds of the last credit tap; starting at 0 means the first tap always resets
     * the count.
     */
    private var adminTapTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before refreshHeader runs below, or reading the lateinit property would
        // throw.
        prefs = PreferencesManager(this)
        setContentView(R.layout.activity_main)
        bindViews()
        setupAdminAccess()
        refreshHeader()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads title and description each time the screen returns, so values changed while
        // another activity was in front appear without recreating this one.
        refreshHeader()
    }

    private fun bindViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        etFirstName = findViewById(R.id.etFirstName)
        etLastName = findViewById(R.id.etLastName)
        etEmail = findViewById(R.id.etEmail)
        cbGetInvolved = findViewById(R.id.cbGetInvolved)
        cbStayInformed = findViewById(R.id.cbStayInformed)
        cbNewsletter = findViewById(R.id.cbNewsletter)
        etTellUsMore = findViewById(R.id.etTellUsMore)
        btnSubmit = findViewById(R.id.btnSubmit)
        tvCredit = findViewById(R.id.tvCredit)
        tvAdminLink = findViewById(R.id.tvAdminLink)

        btnSubmit.setOnClickListener { submitForm() }
    }

    private fun refreshHeader() {
        tvTitle.text = prefs.appTitle
        tvDescription.text = prefs.appDescription
    }

    private fun setupAdminAccess() {
        // Long-press on title → admin
        tvTitle.setOnLongClickListener {
            showPasscodeDialog()
            // Returning true consumes the long press, so no ordinary click is also delivered for
            // it.
            true
        }

        // Admin link → admin
        tvAdminLink.setOnClickListener {
            showPasscodeDialog()
        }

        // Tap credit 5 times quickly → admin
        tvCredit.setOnClickListener {
            val now = System.currentTimeMillis()
            // A gap over 3000 ms restarts the sequence: taps 2 s apart reach 5 on the fifth tap,
            // but a 3.5 s pause drops the count to 0 and that tap then counts as 1.
            if (now - adminTapTime > 3000) adminTapCount = 0
            adminTapTime = now
            adminTapCount++
            if (adminTapCount >= 5) {
                // Reset before showing the dialog, so another five quick taps are needed to open
                // it again.
                adminTapCount = 0
                showPasscodeDialog()
            }
        }
    }

    private fun showPasscodeDialog() {
        val input = EditText(this).apply {
            // The number class with the password variation shows a numeric keypad and masks the
            // digits.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = "Enter passcode"
            setHintTextColor(0xFFAA7700.toInt())
            setTextColor(0xFFFFD740.toInt())
        }
        AlertDialog.Builder(this, R.style.AmberDialog)
            .setTitle("Admin Access")
            .setView(input)
            .setPositiveButton("Enter") { _, _ ->
                val entered = input.text.toString()
                // Plain string equality against the stored passcode; on a mismatch only a toast
                // appears and the dialog closes.
                if (entered == prefs.passcode) {
                    startActivity(Intent(this, AdminActivity::class.java))
                } else {
                    Toast.makeText(this, "Incorrect passcode", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Checks first name, last name, then email, stopping at the first failure and marking only
     * that field with an error.
     */
    private fun submitForm() {
        val firstName = etFirstName.text.toString().trim()
        val lastName = etLastName.text.toString().trim()
        val email = etEmail.text.toString().trim()

        // Basic validation
        if (firstName.isEmpty()) { etFirstName.error = "Required"; return }
        if (lastName.isEmpty()) { etLastName.error = "Required"; return }
        // The email must be non-empty and fully match Android's EMAIL_ADDRESS pattern; the
        // checkboxes and the tell-us-more text are not validated.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.error = "Valid email required"; return
        }

        // Built on the main thread before launching, so all view reads happen there rather than on
        // the IO dispatcher.
        val submission = Submission(
            firstName = firstName,
            lastName = lastName,
            email = email,
            getInvolved = cbGetInvolved.isChecked,
            stayInformed = cbStayInformed.isChecked,
            newsletter = cbNewsletter.isChecked,
            tellUsMore = etTellUsMore.text.toString().trim()
        )

        // The toast and clearForm run on the main thread only after insert returns; the coroutine
        // is tied to the activity lifecycle and is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                DatabaseHelper.getInstance(applicationContext).insert(submission)
            }
            Toast.makeText(this@MainActivity, "Thank you! Your info has been saved.", Toast.LENGTH_LONG).show()
            clearForm()
        }
    }

    /**
     * Resets every input that submitForm reads, so the next entry starts from an empty form.
     */
    private fun clearForm() {
        etFirstName.text.clear()
        etLastName.text.clear()
        etEmail.text.clear()
        cbGetInvolved.isChecked = false
        cbStayInformed.isChecked = false
        cbNewsletter.isChecked = false
        etTellUsMore.text.clear()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With kiosk mode on, back never leaves directly; only a correct passcode in the dialog
        // calls finish.
        if (prefs.kioskMode) {
            showKioskExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Uses the same passcode check as showPasscodeDialog, but a match finishes this activity
     * instead of opening AdminActivity.
     */
    private fun showKioskExitDialog() {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = "Enter passcode to exit"
            setHintTextColor(0xFFAA7700.toInt())
            setTextColor(0xFFFFD740.toInt())
        }
        AlertDialog.Builder(this, R.style.AmberDialog)
            .setTitle("Exit Kiosk Mode?")
            .setMessage("Enter admin passcode to exit.")
            .setView(input)
            .setPositiveButton("Exit") { _, _ ->
                if (input.text.toString() == prefs.passcode) finish()
                else Toast.makeText(this, "Incorrect passcode", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Stay", null)
            .show()
    }
}
