package app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Enum representing different status codes with associated integer values.
 * Implements [Parcelable] to be able to be passed between Android components.
 *
 * @property code The integer value associated with the status.
 */
enum class StatusCode(val code: Int) : Parcelable {

    /** Represents a successful operation. */
    OK(100),

    /** Informational status, generally not an error. */
    INFO(101),

    /** Indicates that an upgrade is required. */
    UPGRADE_REQUIRED(102),

    /** Indicates that the entered email is invalid. */
    EMAIL_INVALID(103),

    /** Indicates that the account has not been activated yet. */
    NOT_ACTIVATED(104),

    /** Indicates that an activation is required. */
    ACTIVATION_REQUIRED(105);

    /**
     * Describes the type of special content in this Parcelable object's marshaled representation.
     * @return 0 as no special content exists.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes the enum's name to the given [Parcel].
     *
     * @param out The [Parcel] where the enum's name will be stored.
     * @param flags Additional flags about how the object should be written. May be 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the constant's name is written, and createFromParcel maps it back with valueOf.
        // Renaming a constant therefore breaks parcels written before the rename, while changing a
        // code value does not. A null or unknown name makes reading fail with an exception instead
        // of falling back to a default.
        out.writeString(name)
    }

    /**
     * The Parcelable.Creator instance for the StatusCode enum.
     */
    companion object CREATOR : Parcelable.Creator<StatusCode> {

        /**
         * Creates a new instance of the [StatusCode] from the given [Parcel].
         *
         * @param parcelIn The [Parcel] from which to read the enum's name.
         * @return A new instance based on the name read from the [Parcel].
         */
        override fun createFromParcel(parcelIn: Parcel): StatusCode = valueOf(parcelIn.readString()!!)

        /**
         * Creates a new array of [StatusCode] objects with the given size.
         *
         * @param size The size of the array.
         * @return An array of [StatusCode] objects.
         */
        override fun newArray(size: Int): Array<StatusCode?> = arrayOfNulls(size)

    }

}
