/*
 * Base for all cashback screens: a navigation screen that is also Serializable.
 */
package cashback.screens

import java.io.Serializable
import navigation.BaseScreen

abstract class CashBackScreen : BaseScreen(), Serializable
