package app.model

/**
 * Enumeration representing the types of CRUD (Create, Read, Update, Delete) operations.
 * Also includes `IDLE` for states where no operation is in progress.
 */
enum class CrudOperation {

    /** Represents a state where no CRUD operation is currently active or pending. */
    IDLE,

    /** Represents an operation to create a new entity or item. */
    CREATE,

    /** Represents an operation to read or fetch existing data. */
    READ,

    /** Represents an operation to update an existing entity or item. */
    UPDATE,

    /** Represents an operation to delete an entity or item. */
    DELETE
}
