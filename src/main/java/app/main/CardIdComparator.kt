/*
 * Orders elements by Card id. The cast throws ClassCastException for any element that is not a
 * Card.
 */
package app.main

import ru.lorririx.volga.model.Card

class CardIdComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Card).id, (b as Card).id)
}
