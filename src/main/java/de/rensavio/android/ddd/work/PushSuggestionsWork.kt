/*
 * Uploads locally changed suggestion items to the server as a background worker. doWork first
 * turns each item's pending local CRUD state into a stored transfer state. It then loads every
 * item that has a pending transfer and sends each one concurrently through createItem, updateItem
 * or deleteItem. Each of these maps the HTTP outcome to a worker Result and repairs local rows
 * after conflicts or lost access. The stored transfer state carries work between runs, so an item
 * that was prepared but not confirmed is sent again on the next run.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.room.withTransaction
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.api.Api
import app.dao.SuggestionItemDao
import app.dao.SuggestionListDao
import app.model.CrudOperation
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.SuggestionItem
import util.InputUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import java.io.IOException
import retrofit2.HttpException

class PushSuggestionsWork(context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {

    /**
     * Because these are lazy, an offline run returns before the database is ever opened.
     */
    private val databaseLazy = lazy { AppDatabase.getInstance() }
    private val listDaoLazy = lazy { database.suggestionListDao() }
    private val itemDaoLazy = lazy { database.suggestionItemDao() }

    private val database
        get() = databaseLazy.value

    private val listDao: SuggestionListDao
        get() = listDaoLazy.value

    private val itemDao: SuggestionItemDao
        get() = itemDaoLazy.value


    override suspend fun doWork(): Result = coroutineScope {
        // Returning success here means WorkManager does not reschedule this run.
        if(AppPreferences.isOffline(applicationContext)){
            return@coroutineScope Result.success()
        }

        // prepare pushing of suggestion items
        val username = InputUtils.getUserName(applicationContext)
        val password = AppPreferences.getAccessToken(applicationContext) ?: return@coroutineScope Result.failure()

        // The result is a Basic authorization header value built from the user name and the token;
        // every API call receives it as accessToken.
        val accessToken = Credentials.basic(username, password)

        // Only items with no transfer in progress take on new local changes; an item still in
        // POST, PUT or DELETE keeps its local state until a later run.
        val items = itemDao.getByLocalStates(arrayOf(CrudOperation.CREATE, CrudOperation.UPDATE, CrudOperation.DELETE))
            .filterTo(ArrayList()) { it.transferState == SyncAction.IDLE }
        prepareItems(items)


        // start pushing of suggestion items
        val transferItems = itemDao.getByTransferStates(arrayOf(SyncAction.POST, SyncAction.PUT, SyncAction.DELETE))

        // Each item gets its own child coroutine. An early return from coroutineScope still waits
        // for the remaining children to finish.
        val transfers = transferItems.map { item ->
            async {
                when (item.transferState) {
                    SyncAction.POST -> createItem(item, accessToken)
                    SyncAction.PUT -> updateItem(item, accessToken)
                    SyncAction.DELETE -> deleteItem(item, accessToken)
                    else -> Result.success()
                }
            }
        }
        // Retry is checked across all items before failure, so if one item fails and another asks
        // to retry, the whole run retries.
        transfers.forEach { f -> if (f.await() is Result.Retry) return@coroutineScope Result.retry() }
        transfers.forEach { f -> if (f.await() is Result.Failure) return@coroutineScope Result.failure() }

        Result.success()
    }


    /**
     * Maps the local state of each item to its transfer state and resets the local state.
     */
    private suspend fun prepareItems(items: ArrayList<SuggestionItem>) {
        // Each item is written back on its own, so a crash partway through leaves the earlier
        // items already moved into their transfer state.
        for(item in items){
            when(item.localState){
                CrudOperation.CREATE -> item.transferState = SyncAction.POST
                CrudOperation.UPDATE -> item.transferState = SyncAction.PUT
                CrudOperation.DELETE -> item.transferState = SyncAction.DELETE
                else -> item.transferState = SyncAction.IDLE
            }
            item.localState = CrudOperation.IDLE
            itemDao.update(item)
        }
    }

    /**
     * A missing list is a failure. A list without a uuid asks for a retry, because the item cannot
     * be addressed remotely until the list has been pushed.
     */
    private suspend fun createItem(item: SuggestionItem, accessToken: String): Result {
        // get item list
        val list = listDao.findById(item.listId) ?: return Result.failure()

        // item operation can not be done if the associated list has not it's global reference
        val listRef = list.uuid ?: return Result.retry()

        // Exceptions thrown by the call itself, for example an IOException, go through toResult
        // and usually lead to a retry.
        val response = try {
            withContext(Dispatchers.IO) {
                Api.api.createSuggestionItem(accessToken, listRef, item)
            }
        } catch (exception: Throwable) {
            return exception.toResult()
        }

        // post of item is successful, store the remote reference of the item
        if (response.code() == 201) {
            // If a 201 response has no uuid, the item stays in POST and is sent again on the next
            // run.
            val responseItem = response.body()?.uuid ?: return Result.failure()
            item.uuid = responseItem
            item.transferState = SyncAction.IDLE
            itemDao.update(item)
            return Result.success()
        }

        // handle unsuccessful post
        try {
            when (response.code()) {
                // The error body of a conflict holds the server's copy. If the local row is
                // unchanged, it is overwritten with the remote data while keeping its local id and
                // listId. If the row was edited again and still has no uuid, only the remote uuid
                // is stored and the transfer is cleared, so the next prepareItems turns the edit
                // into a PUT.
                409 -> {
                    val ref = item.clientRef ?: return Result.failure()

                    val localItem = itemDao.getByClientRef(ref) ?: return Result.failure()

                    val jsonResponseItem =
                        response.errorBody() ?: return Result.failure()

                    val remoteItem = Api.moshi.adapter(SuggestionItem::class.java)
                        .fromJson(jsonResponseItem.string()) ?: return Result.failure()

                    if (localItem.localState == CrudOperation.IDLE) {
                        remoteItem.listId = localItem.listId
                        remoteItem.id = localItem.id
                        itemDao.update(remoteItem)
                        localItem.uuid = remoteItem.uuid
                    }

                    if (localItem.uuid == null) {
                        localItem.uuid = remoteItem.uuid
                        localItem.transferState = SyncAction.IDLE
                        itemDao.update(localItem)
                    }

                    return Result.success()
                }
                // When the list is forbidden or gone remotely, the list and all of its items are
                // removed locally.
                403, 404 -> {
                    listDao.deleteSuggestionList(list)
                    itemDao.deleteItems(itemDao.getAllByListId(list.rowId))
                    return Result.success()
                }
                else -> throw HttpException(response)
            }
        } catch (exception: Throwable) {
            return exception.toResult()
        }
    }


    /**
     * A list without a uuid asks for a retry, as in createItem. An item without a uuid cannot be
     * addressed at all, so that case is a failure.
     */
    private suspend fun updateItem(item: SuggestionItem, accessToken: String): Result {
        // get item list
        val list = listDao.findById(item.listId) ?: return Result.failure()

        val listRef = list.uuid ?: return Result.retry()

        val itemRef = item.uuid ?: return Result.failure()

        val response = try {
            withContext(Dispatchers.IO) {
                Api.api.updateSuggestionItem(accessToken, listRef, itemRef, item)
            }
        } catch (e: Throwable) {
            return e.toResult()
        }

        // put of item is successful
        if (response.code() == 204) {
            item.transferState = SyncAction.IDLE
            itemDao.update(item)
            return Result.success()
        }

        // handle unsuccessful put
        try {
            when (response.code()) {
                409 -> {
                    // On a conflict the server's copy replaces the local row only if no newer
                    // local edit is pending. Otherwise the local edit is kept for the next push.
                    val localItem = itemDao.getByUuid(itemRef) ?: return Result.failure()

                    val jsonOperationItem =
                        response.errorBody() ?: return Result.failure()

                    val responseItem = Api.moshi.adapter(SuggestionItem::class.java)
                        .fromJson(jsonOperationItem.string()) ?: return Result.failure()

                    // take over the remote item while keeping the local references
                    if (localItem.localState == CrudOperation.IDLE) {
                        responseItem.listId = localItem.listId
                        responseItem.id = localItem.id
                        itemDao.update(responseItem)
                    }
                    return Result.success()
                }
                403 -> {
                    // The list and its items are removed in one transaction, so the database never
                    // keeps the list without its items or the items without their list.
                    database.withTransaction {
                        listDao.deleteSuggestionList(list)
                        itemDao.deleteItems(itemDao.getAllByListId(list.rowId))
                    }
                    return Result.success()
                }
                404 -> {
                    // The item no longer exists remotely, so the local row is dropped instead of
                    // being resent.
                    itemDao.deleteItems(listOf(item))
                    return Result.success()
                }
                else -> throw HttpException(response)
            }

        } catch (e: Throwable) {
            return e.toResult()
        }
    }

    /**
     * The local row is deleted only after the server answers 204 or 404. Any other answer keeps it
     * in DELETE for a later attempt.
     */
    private suspend fun deleteItem(item: SuggestionItem, accessToken: String): Result {
        // get item list
        val list = listDao.findById(item.listId) ?: return Result.failure()

        val listRef = list.uuid ?: return Result.retry()

        val itemRef = item.uuid ?: return Result.failure()

        val response = try {
            withContext(Dispatchers.IO) {
                Api.api.deleteSuggestionItem(accessToken, listRef, itemRef)
            }
        } catch (e: Throwable) {
            return e.toResult()
        }

        // delete of item is successful
        if (response.code() == 204) {
            itemDao.deleteItems(listOf(item))
            return Result.success()
        }

        try {
            when (response.code()) {
                404 -> {
                    itemDao.deleteItems(listOf(item))
                    return Result.success()
                }

                403 -> {
                    database.withTransaction {
                        listDao.deleteSuggestionList(list)
                        itemDao.deleteItems(itemDao.getAllByListId(list.rowId))
                    }
                    return Result.success()
                }
                else -> throw HttpException(response)
            }
        } catch (e: Throwable) {
            return e.toResult()
        }
    }

    /**
     * Map error to least destructive error code.
     *
     * When possible (e.g. network access problems), application tries to perform worker again.
     */
    private fun Throwable.toResult(): Result = when {
        this is IOException -> Result.retry()
        this is HttpException && code() >= 500 -> Result.retry()
        else -> Result.failure()
    }
}
