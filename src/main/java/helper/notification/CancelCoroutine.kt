package helper.notification

/**
 * Does nothing when no shopping list has this id: no notification is cancelled and no record is
 * deleted.
 */
internal suspend fun NotificationHelper.cancelCoroutine(notificationId: Long) {
    val shoppingList = shoppingListDao.findById(notificationId) ?: return
    val notifications = notificationDao.getAll()
    notifications.find { it.hash == shoppingList.hash }?.let { notification ->
        notificationManager.cancel(null, notification.notificationId.hashCode())
        notificationDao.delete(notification)
    }
    // Remove the group summary once no other list has a notification left
    if (notifications.filter { it.hash != shoppingList.hash }.isEmpty()) {
        notificationManager.cancel(null, 0)
    }
}
