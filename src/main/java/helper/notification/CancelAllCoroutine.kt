/*
 * Clears every posted notification and deletes all stored notification rows.
 */
package helper.notification

internal suspend fun NotificationHelper.cancelAllCoroutine() {
    notificationManager.cancelAll()
    notificationDao.deleteAll(notificationDao.getAll())
}
