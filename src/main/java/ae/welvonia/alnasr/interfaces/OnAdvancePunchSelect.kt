/*
 * Callback that receives the AttModel tapped in AdvancePunchAdapter.
 */
package ae.welvonia.alnasr.interfaces

import ae.welvonia.alnasr.model.AttModel

interface OnAdvancePunchSelect {
    fun onAdvancePunchSelect(position: AttModel)
}
