package app.model

import de.rensavio.android.ddd.R

/**
 * Enum class representing different ways to sort items.
 *
 * Each enum constant represents a unique sorting order, and it provides a
 * resource ID for displaying a human-readable label for the sorting method.
 *
 * @property labelRes The resource ID of the human-readable label of the sorting method.
 * @see [R.string.created]
 * @see [R.string.modified]
 * @see [R.string.name_asc]
 * @see [R.string.name_desc]
 * @see [R.string.individual]
 */
enum class OrderSort(val labelRes: Int) {
    /**
     * Sort by the creation time of the item.
     * @see [R.string.created]
     */
    ORDER_CREATED(R.string.created),

    /**
     * Sort by the modification time of the item.
     * @see [R.string.modified]
     */
    ORDER_MODIFIED(R.string.modified),

    /**
     * Sort by the name of the item in ascending order.
     * @see [R.string.name_asc]
     */
    ORDER_NAME_ASC(R.string.name_asc),

    /**
     * Sort by the name of the item in descending order.
     * @see [R.string.name_desc]
     */
    ORDER_NAME_DESC(R.string.name_desc),

    /**
     * Sort by the position of the item in the list.
     * @see [R.string.individual]
     */
    ORDER_POSITION(R.string.individual)
}
