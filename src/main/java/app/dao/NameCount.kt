package app.dao

/** A row of ShoppingItemDao.getHashPositions: an item's hash (name) and its position (count). */
data class NameCount(val name: String?, val count: Int)
