/*
 * Turns a plate string into display text using two full-string patterns, a long
 * letter-digits-letters form and a short letters-digits form, each ending in a two- or three-digit
 * region that getRegion returns separately.
 */
package app.map.overlay

class PlateFormatter {
    fun formatPlate(plate: String): String {
        return when {
            // Example: "A123BC77" becomes "A 123 BC"; the region digits are left out here.
            longPlateRegex.matches(plate) -> {
                val firstLetter = plate.substring(0, 1)
                val numbers = plate.substring(1, 4)
                val letters = plate.substring(4, 6)

                "$firstLetter $numbers $letters"
            }
            shortPlateRegex.matches(plate) -> {
                val letters = plate.substring(0, 2)
                val numbers = plate.substring(2, 5)

                // The whole plate is swapped for the short form, then every Y or y becomes
                // Cyrillic У, as in the fallback branch.
                plate.replace(plate, "$letters $numbers").replace("Y", "У", ignoreCase = true)
            }
            else -> plate.replace("Y", "У", ignoreCase = true)
        }
    }

    fun getRegion(plate: String): String {
        return when {
            longPlateRegex.matches(plate) -> {
                plate.substring(6, plate.length)
            }
            shortPlateRegex.matches(plate) -> {
                // Example: "AB12377" yields "77"; unmatched plates yield an empty string.
                plate.substring(5, plate.length)
            }
            else -> ""
        }
    }

    companion object {
        private val longPlateRegex = Regex("[A-Za-zА-Яа-я][0-9]{3}[A-Za-zА-Яа-я]{2}[0-9]{2,3}")
        private val shortPlateRegex = Regex("[A-Za-zА-Яа-я]{2}[0-9]{3}[0-9]{2,3}")
    }
}
