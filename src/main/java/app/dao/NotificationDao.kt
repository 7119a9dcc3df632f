/*
 * Declares the suspend calls on stored Notification objects: reading all of them, inserting one
 * with a Long result, updating one, and deleting one or a list with an Int result.
 */
package app.dao

import androidx.room.Dao
import de.rensavio.android.ddd.entity.Notification

/** Data access for the notification table. */
@Dao
interface NotificationDao {
    suspend fun getAll(): List<Notification>
    suspend fun insert(notification: Notification): Long
    suspend fun update(notification: Notification)
    suspend fun delete(notification: Notification): Int
    suspend fun deleteAll(notifications: List<@JvmWildcard Notification>): Int
}
