/*
 * Declares the calls on suggestion lists: suspend inserts, updates and deletes, lookups by id,
 * uuid or client reference and of prime lists, and LiveData streams by id or language.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import de.rensavio.android.ddd.entity.SuggestionList

/** Data access for the suggestion_list table. */
@Dao
interface SuggestionListDao {
    /**
     * InitialDataBlock calls this to seed the prime list and ignores the Long it returns.
     */
    suspend fun insertSuggestionList(list: SuggestionList): Long
    suspend fun updateSuggestionList(list: SuggestionList): Int
    suspend fun deleteSuggestionList(list: SuggestionList)
    suspend fun deleteSuggestionLists(lists: List<@JvmWildcard SuggestionList>): Int
    suspend fun findByUuid(uuid: String): SuggestionList?
    suspend fun findUnsyncedPrimeList(): SuggestionList?
    suspend fun findByClientRef(clientRef: String): SuggestionList?
    fun observeById(id: Long): LiveData<SuggestionList>
    fun observeByLanguage(language: String?): LiveData<List<SuggestionList>>
    suspend fun findActiveById(id: Long): SuggestionList?
    suspend fun findPrimeLists(): List<SuggestionList>
    suspend fun findById(id: Long): SuggestionList?
}
