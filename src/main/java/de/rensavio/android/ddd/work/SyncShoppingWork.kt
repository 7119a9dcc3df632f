/*
 * Uploads locally pending shopping lists to the server and merges the server's lists and items
 * back into the Room database. doWork returns early when offline, builds basic credentials from
 * the device id and access token, and marks the pending rows through PrepareListsLambda. It then
 * sends them and imports the response inside one transaction before storing the server's sync
 * time. Failure and retry paths put IN_PROGRESS rows back to PENDING so no local change is lost.
 * Every exit except the offline return and the cancellation rethrow posts a sticky RefreshedEvent
 * and refreshes the widgets.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.core.content.edit
import androidx.room.withTransaction
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import app.api.Api
import app.dao.ShoppingItemDao
import app.dao.ShoppingListDao
import app.sync.continuations.CleanUpListsAndItemsLambda
import app.sync.continuations.PrepareListsLambda
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import events.RefreshedEvent
import events.SyncStatusEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.Credentials
import org.greenrobot.eventbus.EventBus
import app.quantity.parsing.AppPreferences
import retrofit2.HttpException
import app.model.StatusCode
import app.model.SyncAction
import util.InputUtils
import util.normalize
import java.io.IOException
import java.util.concurrent.TimeUnit

class SyncShoppingWork(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Resolved on first use, so the offline early return never opens the database.
     */
    private val database: AppDatabase by lazy {
        AppDatabase.getInstance()
    }
    /**
     * Both DAOs come from the same database, so their calls join any surrounding withTransaction
     * block.
     */
    internal val listDao: ShoppingListDao by lazy {
        database.shoppingListDao()
    }
    internal val itemDao: ShoppingItemDao by lazy {
        database.shoppingItemDao()
    }

    override suspend fun doWork(): Result {
        // Offline mode reports success, so WorkManager does not retry, and no events or widget
        // updates are sent.
        val isOffline = AppPreferences.isOffline(applicationContext)
        if (isOffline) {
            return Result.success()
        }

        // Taken before the network call and stored as lastSync at the end, so it marks when this
        // run started, not when it finished.
        val now = System.currentTimeMillis()
        val deviceId = InputUtils.getDeviceId(applicationContext)
        // With no access token the run fails, which also resets any IN_PROGRESS rows.
        val bearerToken =
            AppPreferences.getAccessToken(applicationContext) ?: return onFailure()

        // The device id is the user name and the token is the password.
        val authorization = Credentials.basic(deviceId, bearerToken)
        // The sync time the server returned on an earlier run, or 0 when none was ever stored.
        val lastSyncTime =
            AppPreferences.getPreferences(applicationContext).getLong("listSyncTime", 0)

        // These same objects, with items and positions attached, become the request body.
        val preparedLists = queryLists()

        database.withTransaction {
            PrepareListsLambda(preparedLists, this@SyncShoppingWork)
        }

        val response = try {
            val requestBody = withContext(Dispatchers.IO) {
                Api.api.syncLists(
                    authorization,
                    lastSyncTime,
                    System.currentTimeMillis(),
                    preparedLists
                )
            }
            // Non-2xx responses are turned into HttpException so they go through the status-code
            // branch below.
            if (!requestBody.isSuccessful) {
                throw HttpException(requestBody)
            }
            requestBody
        } catch (e: IOException) {
            // Network errors are retried after the marked rows are reset.
            return onRetry()
        } catch (e: HttpException) {
            // Server errors are retried, everything else fails.
            return if (e.code() < 500) {
                onFailure()
            } else {
                onRetry()
            }
        } catch (e: CancellationException) {
            // NonCancellable lets the suspending reset run although the coroutine is cancelled,
            // and rethrowing keeps the cancellation propagating to WorkManager.
            withContext(NonCancellable) {
                database.withTransaction {
                    resetPending()
                }
            }
            throw e
        } catch (e: Throwable) {
            // Any other throwable ends the run as a failure without retry.
            return onFailure()
        }

        // A successful response with an empty body is treated as a failure.
        val bodyData = response.body() ?: return onFailure()
        val statusCode = bodyData.statusCode
        if (statusCode != StatusCode.OK) {
            // Sticky, so a subscriber that registers later still receives the status.
            EventBus.getDefault().postSticky(
                SyncStatusEvent(
                    statusCode, bodyData.title, bodyData.message, bodyData.email
                )
            )
        }

        // Only these three codes abort. Any other non-OK code still posts a SyncStatusEvent and the
        // import continues.
        if (statusCode != StatusCode.OK && statusCode in setOf(
                StatusCode.UPGRADE_REQUIRED,
                StatusCode.EMAIL_INVALID,
                StatusCode.ACTIVATION_REQUIRED
            )
        ) {
            return onFailure()
        }

        // Import and clean-up share one transaction, and the nested withTransaction below joins it
        // rather than committing on its own, so the whole import is applied at once or not at all.
        database.withTransaction {
            for (importedList in bodyData.lists) {
                // Lists are matched by hash, and the local id is copied onto the imported list so
                // later DAO updates and deletes hit the existing row.
                val list = listDao.findByHashLike(importedList.hash)
                if (list == null) {
                    // Don't store already deleted lists.
                    if (importedList.deletedAt == null) {
                        saveShoppingList(importedList)
                    }
                } else {
                    importedList.id = list.id
                    if (importedList.deletedAt == null) {
                        // A list still PENDING locally keeps its local version, and queryLists
                        // picks it up again on the next run.
                        if (list.transferState != SyncAction.PENDING) {
                            updateShoppingList(importedList)
                        }
                    } else {
                        fetchAndStoreItems(importedList)
                    }
                }
            }
            database.withTransaction {
                CleanUpListsAndItemsLambda(this@SyncShoppingWork)
            }
        }

        // The header value is parsed as a Long and sent as lastSyncTime on the next run; without
        // the header the old value stays.
        val syncTime = response.headers()["x-sync-time"]
        if (syncTime != null) {
            AppPreferences.getPreferences(applicationContext).edit {
                putLong("listSyncTime", syncTime.toLong())
            }
        }

        val preferences = AppPreferences.getPreferences(applicationContext)

        preferences.edit {
            putLong("lastSync", now)
        }

        return onSuccess()
    }

    /**
     * Fills each PENDING list with its pending items and, when syncSort is set, its positions,
     * ready to be sent as the request body.
     */
    private suspend fun queryLists(): List<ShoppingList> {
        // 1. Get all lists that need to be synced
        val preparedLists = listDao.findByTransferState(SyncAction.PENDING)

        for (preparedList in preparedLists) {
            // 2. Collect all items
            val items = itemDao.getPendingItems(preparedList.id)
            preparedList.items = items

            // 3. Collect positions, but only if sync_sort flag is true
            if (preparedList.syncSort) {
                val positions = itemDao.getHashPositions(preparedList.id)
                // Builds a name-to-count map; a null name makes !! throw.
                preparedList.positions = positions.associate { ExportedPosition ->
                    ExportedPosition.name!! to ExportedPosition.count
                }
            }
        }
        return preparedLists
    }

    private suspend fun saveShoppingList(list: ShoppingList) {
        // Fresh values from server
        list.transferState = SyncAction.COMPLETE
        list.normalizedName = normalize(list.name)
        // Inserted first to get the generated id that every item needs as listId; the list is
        // written again after its items.
        list.id = listDao.insertList(list)
        for (item in list.items) {
            item.transferState = SyncAction.COMPLETE
            item.listId = list.id
            // An item counts as done exactly when it has a doneAt timestamp.
            item.done = item.doneAt != null
            item.searchName = normalize(item.name)
        }
        // Positions whose hash matches no imported item are ignored.
        for ((hash, position) in list.positions) {
            list.items.find { item -> item.hash == hash }?.let { item ->
                item.position = position
            }
        }
        itemDao.insertItems(list.items)
        listDao.updateList(list)
    }

    private suspend fun updateShoppingList(list: ShoppingList) {
        list.transferState = SyncAction.COMPLETE
        list.normalizedName = normalize(list.name)
        for (item in list.items) {
            item.listId = list.id
            item.transferState = SyncAction.COMPLETE
            item.done = item.doneAt != null
            // The containsKey check means error() fires only if the map holds a null value for
            // that hash.
            if (list.positions.containsKey(item.hash)) {
                item.position = list.positions[item.hash] ?: error("No position found")
            }
            item.searchName = normalize(item.name)
            // Items are looked up by hash alone, not scoped to this list.
            val existingItem = itemDao.getItemByHash(item.hash)
            if (existingItem == null) {
                if (item.deletedAt == null) {
                    itemDao.insertItem(item)
                }
            } else {
                item.id = existingItem.id
                // Position 0 counts as unset, so the local position is kept: server 0 and local 5
                // stays 5.
                if (item.position == 0) {
                    item.position = existingItem.position
                }
                if (item.deletedAt == null) {
                    // As with lists, a locally PENDING item keeps its local version.
                    if (existingItem.transferState != SyncAction.PENDING) {
                        itemDao.updateItem(item)
                    }
                } else {
                    // A server-deleted item is removed locally if present; a deleted item that was
                    // never stored locally is not inserted.
                    itemDao.deleteItem(item)
                }
            }
        }

        // A second pass by hash also reaches stored items absent from list.items, so reordering
        // alone still updates positions.
        for ((hash, position) in list.positions) {
            itemDao.getItemByHash(hash)?.also { item ->
                item.position = position
                itemDao.updateItem(item)
            }
        }

        listDao.updateList(list)
    }

    // Called for lists that the server reports as deleted.
    private suspend fun fetchAndStoreItems(list: ShoppingList) {
        // The list row is deleted, then its items are read by list id and written back through
        // updateItems.
        listDao.deleteList(list)
        val items = itemDao.getItemsByList(list.id)
        itemDao.updateItems(items)
    }

    /**
     * Resets marked rows and refreshes the UI, then reports failure, so WorkManager does not rerun
     * this request.
     */
    private suspend fun onFailure(): Result {
        database.withTransaction {
            resetPending()
        }
        EventBus.getDefault().postSticky(RefreshedEvent())
        DenkstDuDaranWidgetProvider.updateAppWidgets(applicationContext)
        return Result.failure()
    }

    /**
     * Puts the lists and items of an unfinished upload back to PENDING (the reverse of
     * PrepareListsLambda), so the next run sends them again.
     */
    private suspend fun resetPending() {
        listDao.updateLists(listDao.findByTransferState(SyncAction.IN_PROGRESS)
            .onEach { it.transferState = SyncAction.PENDING })
        itemDao.updateItems(itemDao.getItemsByTransferState(SyncAction.IN_PROGRESS)
            .onEach { it.transferState = SyncAction.PENDING })
    }

    /**
     * Same reset and refresh as onFailure, but WorkManager reruns the request under its backoff
     * policy.
     */
    private suspend fun onRetry(): Result {
        database.withTransaction {
            resetPending()
        }
        EventBus.getDefault().postSticky(RefreshedEvent())
        DenkstDuDaranWidgetProvider.updateAppWidgets(applicationContext)
        return Result.retry()
    }

    private suspend fun onSuccess(): Result {
        EventBus.getDefault().postSticky(RefreshedEvent())
        DenkstDuDaranWidgetProvider.updateAppWidgets(applicationContext)
        return Result.success()
    }

    companion object {

        /**
         * Generates Java overloads; by default the sync starts without delay once a network
         * connection exists.
         */
        @JvmOverloads
        fun enqueueDelayed(
            context: Context,
            delay: Long = 0,
            timeUnit: TimeUnit = TimeUnit.SECONDS
        ) {
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(SyncShoppingWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInitialDelay(delay, timeUnit).build()
            // Enqueued under a fixed unique work name, so every caller targets the same sync work.
            InputUtils.enqueueUniqueWork(
                oneTimeWorkRequest,
                context,
                "de.rensavio.android.ddd.work.SYNC_SHOPPING"
            )
        }
    }
}
