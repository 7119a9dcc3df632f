/*
 * Maps a tapped position to the sheet's unit, reports it to the listener and closes the sheet.
 */
package app.ui2

class UnitClickHandler(private val sheet: UnitPickerSheet) : Function1<Int,Unit> {

    override fun invoke(pos: Int) {
        sheet.listener.onUnitSelected(sheet.units[pos])
        sheet.dismiss()
    }

}
