/*
 * Contract for splitting wallet presets into lists of display data, keyed by preset group.
 */
package app.pass.preset

import app.pass.preset.PassPresetViewData.PresetGroup
import ru.lorririx.volga.model.WalletPreset

interface PresetMapper {
  fun groupPresets(wallets: List<WalletPreset>): Map<PresetGroup, List<PassPresetViewData>>
}
