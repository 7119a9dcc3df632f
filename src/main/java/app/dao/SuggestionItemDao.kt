/*
 * Declares the calls on suggestion items. There are suspend inserts, updates, deletes and an
 * upsert, and lookups by id, uuid, client reference, list, name and language, or sync state.
 * LiveData streams cover one list or the enabled items of a language.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import app.model.CrudOperation
import app.model.SyncAction
import de.rensavio.android.ddd.entity.SuggestionItem

/** Data access for the suggestion_item table. */
@Dao
interface SuggestionItemDao {
    suspend fun insert(item: SuggestionItem): Long
    fun observeByListId(listId: Long): LiveData<List<SuggestionItem>>
    fun observeEnabledItems(language: String?): LiveData<List<SuggestionItem>>
    suspend fun deleteItems(items: List<@JvmWildcard SuggestionItem>): Int
    suspend fun update(item: SuggestionItem): Int
    /**
     * Both state lookups take arrays, so one call matches rows in any of several states.
     */
    suspend fun getByLocalStates(localStates: Array<CrudOperation>): List<SuggestionItem>
    suspend fun getByTransferStates(transferStates: Array<SyncAction>): List<SuggestionItem>
    suspend fun getById(id: Long): SuggestionItem?
    suspend fun getByUuid(uuid: String): SuggestionItem?
    suspend fun getByIds(ids: List<Long>): List<SuggestionItem>
    suspend fun getAllByListId(listId: Long): List<SuggestionItem>
    suspend fun getByClientRef(clientRef: String): SuggestionItem?
    /** Inserts the item, or updates it when its id is already stored. */
    suspend fun upsert(item: SuggestionItem)
    suspend fun updateItems(items: List<@JvmWildcard SuggestionItem>): Int
    suspend fun searchByNameAndLanguage(name: String, language: String?): List<SuggestionItem>
}
