/*
 * Turns submissions into a CSV file in the app cache and builds a send intent for it.
 * createCsvFile writes the file and returns a content URI from FileProvider. shareIntent then
 * wraps that URI with a read grant, so the URI it receives is expected to come from createCsvFile.
 */
package org.fenrevan.inputgram.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import org.fenrevan.inputgram.data.Submission
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CsvExporter {

    fun createCsvFile(context: Context, submissions: List<Submission>): Uri {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sb = StringBuilder()
        // The header order must match the field order appended for each row below.
        sb.append("ID,First Name,Last Name,Email,Get Involved,Stay Informed,Newsletter,Tell Us More,Timestamp\n")
        submissions.forEach { s ->
            // Quotes inside quoted CSV fields are escaped by doubling them
            sb.append("${s.id},\"${s.firstName.replace("\"", "\"\"")}\",\"${s.lastName.replace("\"", "\"\"")}\",\"${s.email.replace("\"", "\"\"")}\",")
            // Booleans are written as the words true or false, not as 1 or 0 like in the database.
            sb.append("${s.getInvolved},${s.stayInformed},${s.newsletter},")
            sb.append("\"${s.tellUsMore.replace("\"", "\"\"")}\",")
            sb.append("${sdf.format(Date(s.timestamp))}\n")
        }

        // The current millisecond in the name keeps repeated exports from overwriting each other
        // in the cache.
        val file = File(context.cacheDir, "inputgram_export_${System.currentTimeMillis()}.csv")
        FileWriter(file).use { it.write(sb.toString()) }

        return FileProvider.getUriForFile(context, "org.fenrevan.inputgram.fileprovider", file)
    }

    fun shareIntent(context: Context, uri: Uri): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "InputGram Submissions Export")
            putExtra(Intent.EXTRA_TEXT, "Please find the InputGram submissions CSV attached.")
            // Lets the receiving app read the content URI without holding any storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
