package de.rensavio.android.ddd.database

import app.dao.InitialDataBlock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fills a freshly created database with its initial content.
class AppDatabaseInitializer {

    suspend fun initialize() {
        val database = AppDatabase.getInstance()
        // The inserts run on the IO dispatcher, so a caller on the main thread is not blocked.
        withContext(Dispatchers.IO) {
            InitialDataBlock(database).populateOfflineSuggestions()
        }
    }

}
