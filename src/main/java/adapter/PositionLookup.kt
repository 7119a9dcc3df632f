/*
 * Maps a stable item id back to its adapter position.
 */
package adapter

interface PositionLookup {

    fun findPosition(id: Long): Int
}
