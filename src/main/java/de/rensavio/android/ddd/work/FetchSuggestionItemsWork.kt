/*
 * Downloads the suggestion items of one list, named by a UUID in the input data, and merges them
 * into the local Room database. doWork builds Basic credentials, sends the list's last sync date
 * as the since value and branches on the HTTP code. A 200 merges each item through syncItem and
 * then stores the Last-Modified header as the new sync date. A 404 removes the list and its items.
 * Thrown errors and other codes go through errorResult, which chooses between retry and failure.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.room.withTransaction
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.api.Api
import app.model.CrudOperation
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import util.InputUtils
import util.normalize
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.entity.SuggestionList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import retrofit2.HttpException
import java.io.IOException
import java.util.Date

class FetchSuggestionItemsWork(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Opened lazily, so the database and DAOs are only fetched once doWork first touches them.
     */
    private val database by lazy { AppDatabase.getInstance() }
    private val listRepository by lazy { database.suggestionListDao() }
    private val itemDao by lazy { database.suggestionItemDao() }

    override suspend fun doWork(): Result {
        // A missing UUID or an unknown list fails without retry, because rerunning with the same
        // input cannot succeed.
        val uuid = inputData.getString("de.rensavio.android.ddd.extra.UUID")
            ?: return Result.failure()
        val list = listRepository.findByUuid(uuid) ?: return Result.failure()

        val u: String
        val p: String
        // Offline mode uses fixed credentials; otherwise a stored access token is required and its
        // absence fails the work.
        if (AppPreferences.isOffline(applicationContext)) {
            u = "YOUR_USERNAME"
            p = "YOUR_PASSWORD"
        } else {
            u = InputUtils.getUserName(applicationContext)
            p = AppPreferences.getAccessToken(applicationContext)
                ?: return Result.failure()
        }

        val credentials = Credentials.basic(u, p)
        // Null when the list has never been synced, so the request then carries no earlier date.
        val ifModifiedSince = list.lastSyncedAt?.let { InputUtils.formatDate(it) }
        val response = try {
            // The call runs on the IO dispatcher, and anything it throws, such as an IOException,
            // is classified by errorResult.
            withContext(Dispatchers.IO) {
                Api.api.getSuggestionItems(
                    userBase64 = credentials,
                    date = InputUtils.formatDate(Date()),
                    since = ifModifiedSince,
                    uuid = uuid
                )
            }
        } catch (throwable: Throwable) {
            return errorResult(throwable)
        }
        when (response.code()) {
            200 -> {
                // A 200 without a data payload counts as a permanent failure.
                val items = response.body()?.data ?: return Result.failure()
                for (item in items) {
                    // Each item gets its own transaction, so items merged before one that throws
                    // stay committed.
                    database.withTransaction { syncItem(item, list) }
                }
                // Remember the server's modification date for the next request.
                val lastModified = response.headers().getDate("Last-Modified")
                if (lastModified != null) {
                    // Read again: what changed in the list meanwhile (its prime mark) stays.
                    database.withTransaction { listRepository.findById(list.rowId)?.let { it.lastSyncedAt = lastModified; listRepository.updateSuggestionList(it) } }
                }
                return Result.success()
            }

            // 204 means there is no content and 304 means nothing changed since the date sent;
            // local data stays untouched.
            204, 304 -> return Result.success()

            404 -> {
                return try {
                    // Deleting in one transaction removes the list and its items together or not
                    // at all.
                    database.withTransaction { deleteListWithItems(list) }
                    Result.success()
                } catch (throwable: Throwable) {
                    errorResult(throwable)
                }
            }

            else -> {
                // For example, a 401 ends as failure and a 503 as retry.
                return errorResult(HttpException(response))
            }
        }
    }

    /**
     * Runs inside the caller's transaction, and items are found by the list's rowId.
     */
    private suspend fun deleteListWithItems(list: SuggestionList) {
        listRepository.deleteSuggestionList(list)
        val items = itemDao.getAllByListId(list.rowId)
        itemDao.deleteItems(items)
    }

    /**
     * For example, a server item marked deleted with no local match is dropped. An untouched local
     * match is overwritten with the server fields. A match with pending local changes keeps them
     * and only gains the server UUID if it lacks one.
     */
    private suspend fun syncItem(item: SuggestionItem, list: SuggestionList) {
        item.listId = list.rowId
        item.localState = CrudOperation.IDLE
        item.transferState = SyncAction.IDLE

        // Store names normalized.
        item.normalizedName = normalize(item.name)

        // Server items must carry a UUID here; a null one throws.
        var found = itemDao.getByUuid(item.uuid!!)
        val clientRef = item.clientRef
        // The client reference finds rows created locally that are not yet tied to a server UUID.
        if (found == null && clientRef != null) {
            found = itemDao.getByClientRef(clientRef)
        }
        if (found == null) {
            if (!item.deleted) {
                itemDao.insert(item)
            }
            return
        }

        // Row already exists; reuse its id.
        item.id = found.id
        // The row is removed by the id reused from the local match.
        if (item.deleted) {
            itemDao.deleteItems(listOf(item))
            return
        }

        // If item is not modified locally, update from remote.
        if (found.localState == CrudOperation.IDLE && found.transferState == SyncAction.IDLE) {
            itemDao.update(item)
            return
        }

        // If the stored row has no UUID yet, set it.
        if (found.uuid == null) {
            found.uuid = item.uuid
            itemDao.update(found)
        }
    }

    /**
     * IO errors and server errors of 500 or above count as transient and retry. Other HTTP codes,
     * such as 403, and any other exception fail.
     */
    private fun errorResult(throwable: Throwable) = when (throwable) {
        is IOException -> Result.retry()
        is HttpException -> {
            if (throwable.code() >= 500) Result.retry()
            else Result.failure()
        }

        else -> Result.failure()
    }
}
