/*
 * Persists form submissions in one SQLite table through a single shared helper instance. Callers
 * get it from getInstance, then insert rows, read them all back newest first, count them or clear
 * the table. Each call opens the writable or readable database on demand. Booleans are stored as 1
 * or 0 integers and read back as true only when the stored value is exactly 1.
 */
package org.fenrevan.inputgram.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "inputgram.db"
        private const val DB_VERSION = 1
        private const val TABLE = "submissions"

        /**
         * Volatile so a helper published by one thread is seen by other threads before they reach
         * the lock.
         */
        @Volatile private var INSTANCE: DatabaseHelper? = null

        /**
         * Double-checked locking: the unlocked read skips synchronization once the helper is set,
         * and the second check inside the lock stops two racing threads from each building a
         * helper. Holding the application context keeps a passed-in activity from being retained
         * by the singleton.
         */
        fun getInstance(context: Context): DatabaseHelper =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: DatabaseHelper(context.applicationContext).also { INSTANCE = it }
            }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE $TABLE (
                id          INTEGER PRIMARY KEY AUTOINCREMENT,
                firstName   TEXT    NOT NULL,
                lastName    TEXT    NOT NULL,
                email       TEXT    NOT NULL,
                getInvolved INTEGER NOT NULL,
                stayInformed INTEGER NOT NULL,
                newsletter  INTEGER NOT NULL,
                tellUsMore  TEXT    NOT NULL,
                timestamp   INTEGER NOT NULL
            )
        """.trimIndent())
    }

    /**
     * Any version change discards every stored submission and recreates an empty table; no rows
     * are carried over.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    fun insert(s: Submission): Long {
        val cv = ContentValues().apply {
            put("firstName", s.firstName)
            put("lastName", s.lastName)
            put("email", s.email)
            put("getInvolved", if (s.getInvolved) 1 else 0)
            put("stayInformed", if (s.stayInformed) 1 else 0)
            put("newsletter", if (s.newsletter) 1 else 0)
            put("tellUsMore", s.tellUsMore)
            put("timestamp", s.timestamp)
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return writableDatabase.insert(TABLE, null, cv)
    }

    fun getAll(): List<Submission> {
        val list = mutableListOf<Submission>()
        // Null arguments select all columns and rows; ordering by timestamp descending puts the
        // latest submission first in the list.
        val cursor = readableDatabase.query(TABLE, null, null, null, null, null, "timestamp DESC")
        cursor.use {
            while (it.moveToNext()) {
                list.add(Submission(
                    id          = it.getLong(it.getColumnIndex("id")),
                    firstName   = it.getString(it.getColumnIndex("firstName")),
                    lastName    = it.getString(it.getColumnIndex("lastName")),
                    email       = it.getString(it.getColumnIndex("email")),
                    getInvolved = it.getInt(it.getColumnIndex("getInvolved")) == 1,
                    stayInformed = it.getInt(it.getColumnIndex("stayInformed")) == 1,
                    newsletter  = it.getInt(it.getColumnIndex("newsletter")) == 1,
                    tellUsMore  = it.getString(it.getColumnIndex("tellUsMore")),
                    timestamp   = it.getLong(it.getColumnIndex("timestamp"))
                ))
            }
        }
        return list
    }

    fun getCount(): Int {
        val cursor = readableDatabase.rawQuery("SELECT COUNT(*) FROM $TABLE", null)
        cursor.use {
            // COUNT(*) always yields exactly one row, so index 0 can be read directly; an empty
            // table gives 0.
            it.moveToFirst()
            return it.getInt(0)
        }
    }

    fun deleteAll() {
        // A null where clause removes every row but keeps the table. The autoincrement counter is
        // not reset, so later ids continue past the deleted ones.
        writableDatabase.delete(TABLE, null, null)
    }
}
