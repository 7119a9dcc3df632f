/*
 * Runs AppDatabaseInitializer on an IO coroutine in GlobalScope when Room first creates the
 * database file.
 */
package de.rensavio.android.ddd.database

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DatabaseCreateCallback : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The launch is asynchronous, so onCreate returns before the initial content is written.
        GlobalScope.launch(Dispatchers.IO) {
            AppDatabaseInitializer().initialize()
        }
    }

}
