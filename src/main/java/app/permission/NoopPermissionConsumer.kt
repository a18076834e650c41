/*
 * Permission-result consumer that ignores every result it receives.
 */
package app.permission

import app.permission2.PermissionResult
import io.reactivex.functions.Consumer

object NoopPermissionConsumer : Consumer<PermissionResult> {
	override fun accept(obj: PermissionResult?) {}
}
