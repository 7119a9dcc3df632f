/*
 * Seeds a freshly created database with its first row: one SuggestionList built with prime set to
 * true and every other constructor argument left at its default.
 */
package app.dao

import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.SuggestionList

/** The first content of a freshly created database. */
class InitialDataBlock(private val database: AppDatabase) {

    /**
     * Stores the local prime suggestion list (no uuid or client reference yet), which new items
     * are suggested into until the server names its own prime list.
     */
    suspend fun populateOfflineSuggestions() {
        database.suggestionListDao().insertSuggestionList(SuggestionList(prime = true))
    }
}
