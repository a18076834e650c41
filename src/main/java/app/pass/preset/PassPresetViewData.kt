/*
 * Display model for one pass preset. isActive is the only var, and because it sits in the
 * constructor it takes part in equals and hashCode.
 */
package app.pass.preset

data class PassPresetViewData(
  val id: Long = 0,
  val typeId: Int = 2,
  val iconRes: Int? = null,
  val name: String? = null,
  val title: String? = null,
  val amount: Int = 0,
  val price: Int = 0,
  val secondTitle: String? = null,
  var isActive: Boolean = false
) {

  /**
   * PassPresetMapper fills only RIDES and DAYS.
   */
  enum class PresetGroup { RIDES, DAYS, SCHOOL, SOCIAL }
}
