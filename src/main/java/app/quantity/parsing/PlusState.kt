/*
 * savePlusProduct writes PURCHASED.name under "plus_state", so the constant names themselves are
 * the stored values.
 */
package app.quantity.parsing

/**
 * The ad-free state stored by name under "plus_state". Only NOT_PURCHASED shows ads and the
 * remove-ads row; NOT_DETERMINED holds until the store has answered.
 */
enum class PlusState {
    NOT_DETERMINED,
    PURCHASED,
    NOT_PURCHASED
}
