/*
 * Pulls suggestion lists from the server, merges them into the local database and schedules one
 * item download per list that is not deleted. Credentials come from preferences in online mode, or
 * from a fixed account otherwise. The stored sync time goes with the request, and 304 or 204 ends
 * the run early. Each remote list is merged in its own transaction. The server's prime list, named
 * in the response metadata, then takes over the items of a local unsynced prime list and becomes
 * the only prime list.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.room.withTransaction
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.api.Api
import de.rensavio.android.ddd.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import retrofit2.HttpException
import app.quantity.parsing.AppPreferences
import app.model.CrudOperation
import app.model.SyncAction
import util.InputUtils
import util.normalize
import java.io.IOException
import java.util.Date

class FetchSuggestionListsWork(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    /**
     * Lazy, so the database singleton is fetched only once doWork runs.
     */
    private val database by lazy { AppDatabase.getInstance() }
    private val listDao by lazy { database.suggestionListDao() }
    private val itemDao by lazy { database.suggestionItemDao() }

    override suspend fun doWork(): Result {
        // In online mode a stored access token is required; without one the work fails for good
        // instead of retrying.
        val token = if (AppPreferences.isOnline(applicationContext)) {
            val username = InputUtils.getUserName(applicationContext)
            val password =
                AppPreferences.getAccessToken(applicationContext) ?: return Result.failure()

            Credentials.basic(username, password)
        } else {
            // Shared fallback account
            Credentials.basic("guest-user", "YOUR_API_PASSWORD")
        }

        val appPreferences = AppPreferences.getPreferences(applicationContext)
        // With no stored sync time, null is passed, so the request carries no previous sync time.
        val syncTimestamp = if (appPreferences.contains("suggestionSyncTime")) {
            Date(appPreferences.getLong("suggestionSyncTime", 0)).let(InputUtils::formatDate)
        } else null

        val response = try {
            withContext(Dispatchers.IO) {
                Api.api.getSuggestions(
                    token,
                    InputUtils.formatDate(Date()),
                    syncTimestamp,
                )
            }.let {
                // Any code other than 200, 204 or 304 is thrown as an HttpException so the catch
                // below classifies it.
                when (it.code()) {
                    200 -> it
                    304, 204 -> return Result.success()
                    else -> throw HttpException(it)
                }
            }
        } catch (failure: Throwable) {
            // Network errors and 5xx responses are retried, while 4xx and any other exception fail
            // permanently; for example 503 gives retry and 401 gives failure.
            return if (failure is IOException || (failure is HttpException && failure.code() >= 500)) {
                Result.retry()
            } else {
                Result.failure()
            }
        }

        // A 200 response with no body or no data counts as a failure.
        val wrappingData = response.body() ?: return Result.failure()
        val suggestions = wrappingData.data ?: return Result.failure()

        for (remoteList in suggestions) {
            // Lists are committed one by one, so an error partway through leaves the lists already
            // processed in the database.
            database.withTransaction {
                remoteList.localState = CrudOperation.IDLE
                remoteList.transferState = SyncAction.IDLE
                remoteList.enabled = true
                remoteList.searchName = normalize(remoteList.name)

                // Falls back to the client reference when no row has this uuid, so a local row
                // stored under that reference is matched rather than duplicated.
                val suggestionList = listDao.findByUuid(remoteList.uuid!!)
                    ?: remoteList.clientRef?.let { listDao.findByClientRef(it) }

                if (suggestionList == null) {
                    // A deletion for a list that was never stored locally needs no work.
                    if (remoteList.deleted) {
                        return@withTransaction
                    }

                    remoteList.rowId = listDao.insertSuggestionList(remoteList)
                } else {
                    // The local row id, enabled flag, prime flag and last sync time override the
                    // server's values for these fields.
                    remoteList.rowId = suggestionList.rowId
                    remoteList.enabled = suggestionList.enabled
                    remoteList.prime = suggestionList.prime
                    remoteList.lastSyncedAt = suggestionList.lastSyncedAt

                    when {
                        remoteList.deleted -> {
                            // The list row is deleted first, then its items, looked up by the row
                            // id copied from the local row.
                            listDao.deleteSuggestionList(remoteList)
                            val oldListItems = itemDao.getAllByListId(remoteList.rowId)
                            itemDao.deleteItems(oldListItems)
                        }
                        // The remote version replaces the local row only when its local state
                        // equals one of these two idle values; otherwise the local row stays as it
                        // is.
                        suggestionList.localState in listOf(
                            CrudOperation.IDLE,
                            SyncAction.IDLE
                        ) -> {
                            listDao.updateSuggestionList(remoteList)
                        }
                        else -> {}
                    }
                }
            }

            if (!remoteList.deleted) {
                val listUuid = remoteList.uuid!!
                val downloadItems =
                    OneTimeWorkRequestBuilder<FetchSuggestionItemsWork>()
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED).build()
                        ).setInputData(workDataOf("de.rensavio.android.ddd.extra.UUID" to listUuid)).build()
                // The unique work name includes the list uuid, so each list gets its own queue
                // entry.
                InputUtils.enqueueUniqueWork(
                    downloadItems, applicationContext, "de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$listUuid"
                )
            }
        }

        val primeUuid = wrappingData.meta?.get("prime") as String?
        if (primeUuid != null) {
            // Move the items of the locally created prime list to the server's prime list
            database.withTransaction {
                val localList = listDao.findUnsyncedPrimeList() ?: return@withTransaction

                // If the server's prime list is not stored locally, the items are not moved, but
                // the local list is still deleted below.
                val primeList = listDao.findByUuid(primeUuid)
                if (primeList != null) {
                    val localItems = itemDao.getAllByListId(localList.rowId)
                    for (localItem in localItems) {
                        localItem.listId = primeList.rowId
                    }

                    localItems.forEach { itemDao.upsert(it) }
                }

                listDao.deleteSuggestionList(localList)
            }

            // Only the list named by the server stays marked as prime
            database.withTransaction {
                // Every prime list except the server's loses its prime flag, and the server's list
                // gains it only if it is stored locally.
                val lists = listDao.findPrimeLists()
                val nonPrimeLists = lists.filter { it.uuid != primeUuid }

                for (nonPrimeList in nonPrimeLists) {
                    nonPrimeList.prime = false
                }

                nonPrimeLists.forEach { listDao.updateSuggestionList(it) }

                val primeList = listDao.findByUuid(primeUuid) ?: return@withTransaction
                if (!primeList.prime) {
                    primeList.prime = true
                    listDao.updateSuggestionList(primeList)
                }
            }
        }

        // Saved only when the header is present; the next run sends it as the sync timestamp.
        response.headers().getDate("Last-Modified")?.let {
            AppPreferences.getPreferences(applicationContext).edit()
                .putLong("suggestionSyncTime", it.time).apply()
        }

        return Result.success()
    }
}
