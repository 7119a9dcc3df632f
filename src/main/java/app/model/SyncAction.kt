package app.model

/**
 * Enum class that represents the different types of synchronization actions.
 */
enum class SyncAction {

    /**
     * Represents the idle action, used when no synchronization is active.
     */
    IDLE,

    /**
     * Represents the POST action.
     */
    POST,

    /**
     * Represents the PUT action.
     */
    PUT,

    /**
     * Represents the DELETE action.
     */
    DELETE,

    /**
     * Represents the COMPLETE action, used when the synchronization has completed.
     */
    COMPLETE,

    /**
     * Represents the PENDING action, used when the synchronization is pending.
     */
    PENDING,

    /**
     * Represents the IN_PROGRESS action, used while the synchronization is running.
     */
    IN_PROGRESS
}
