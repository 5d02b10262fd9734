/*
 * Holds one submission; id defaults to 0 until the database assigns one, and timestamp defaults to
 * creation time.
 */
package org.fenrevan.inputgram.data

data class Submission(
    val id: Long = 0,
    val firstName: String,
    val lastName: String,
    val email: String,
    val getInvolved: Boolean,
    val stayInformed: Boolean,
    val newsletter: Boolean,
    val tellUsMore: String,
    val timestamp: Long = System.currentTimeMillis()
)
