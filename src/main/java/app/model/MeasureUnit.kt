/*
 * Models a unit of measure identified only by its symbol string, with a fixed set of shared
 * instances in the companion and a lookup from a unit to its string resource. Equality and hashing
 * use the symbol alone, so a unit rebuilt from a Parcel, or created elsewhere with the same
 * symbol, matches the shared constant and gets the same label.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import de.rensavio.android.ddd.R

/**
 * Represents a unit of measure.
 *
 * This class provides a set of common [MeasureUnit]s as shared instances and
 * maps each of them to its label resource.
 */
class MeasureUnit(val symbol: String) : Parcelable {

    companion object {
        val X_UNIT = MeasureUnit("X")
        val GRAM = MeasureUnit("G")
        val KILOGRAM = MeasureUnit("KG")
        val MILLILITER = MeasureUnit("ML")
        val LITER = MeasureUnit("L")
        val CENTIMETER = MeasureUnit("CM")
        val METER = MeasureUnit("M")
        val OUNCE = MeasureUnit("OZ")
        val FLUID_OUNCE = MeasureUnit("FLOZ")
        val GALLON = MeasureUnit("GAL")
        val SLICE = MeasureUnit("SCHALE")
        val NET = MeasureUnit("NETZ")
        val TUBE = MeasureUnit("TUBE")
        val SLAB = MeasureUnit("TAFEL")
        val JAR = MeasureUnit("TOPF")
        val COUNT_CT = MeasureUnit("CT")
        val PACK = MeasureUnit("PCK")
        val PIECE = MeasureUnit("STK")
        val POUND_PACK = MeasureUnit("PF")
        val BAG = MeasureUnit("BEUTEL")
        val DOZEN = MeasureUnit("D")
        val GLASS = MeasureUnit("GLAS")
        val BUNCH = MeasureUnit("BCH")
        val BUNDLE = MeasureUnit("BD")
        val BOTTLE = MeasureUnit("FL")
        val HEAD = MeasureUnit("K")

        @JvmField
        val CREATOR: Parcelable.Creator<MeasureUnit> = object : Parcelable.Creator<MeasureUnit> {
            override fun createFromParcel(parcel: Parcel): MeasureUnit = MeasureUnit(parcel.readString()!!)
            override fun newArray(size: Int): Array<MeasureUnit?> = arrayOfNulls(size)
        }
    }

    /**
     * Compares against each shared constant in turn with ==, which calls equals and so compares
     * symbols. For example MeasureUnit("KG") matches KILOGRAM and yields R.string.unit_kg, while a
     * symbol not among the constants, including one differing only in case such as "kg", falls
     * through to R.string.unit_x.
     */
    fun labelResource(): Int = when {
        this == X_UNIT -> R.string.unit_x
        this == GRAM -> R.string.unit_g
        this == KILOGRAM -> R.string.unit_kg
        this == MILLILITER -> R.string.unit_ml
        this == LITER -> R.string.unit_l
        this == CENTIMETER -> R.string.unit_cm
        this == METER -> R.string.unit_m
        this == OUNCE -> R.string.unit_oz
        this == FLUID_OUNCE -> R.string.unit_floz
        this == GALLON -> R.string.unit_gal
        this == SLICE -> R.string.unit_schale
        this == NET -> R.string.unit_netz
        this == TUBE -> R.string.unit_tube
        this == SLAB -> R.string.unit_tafel
        this == JAR -> R.string.unit_topf
        this == COUNT_CT -> R.string.unit_ct
        this == PACK -> R.string.unit_pck
        this == PIECE -> R.string.unit_stk
        this == POUND_PACK -> R.string.unit_pf
        this == BAG -> R.string.unit_beutel
        this == DOZEN -> R.string.unit_d
        this == GLASS -> R.string.unit_glas
        this == BUNCH -> R.string.unit_bch
        this == BUNDLE -> R.string.unit_bd
        this == BOTTLE -> R.string.unit_fl
        this == HEAD -> R.string.unit_k
        else -> R.string.unit_x
    }

    override fun describeContents(): Int = 0

    /**
     * For null or a non-MeasureUnit argument the safe cast yields null, and a String symbol never
     * equals null, so the result is false.
     */
    override fun equals(other: Any?): Boolean = symbol == (other as? MeasureUnit)?.symbol

    override fun hashCode(): Int = symbol.hashCode()

    override fun toString(): String = symbol

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(symbol)
    }

}
