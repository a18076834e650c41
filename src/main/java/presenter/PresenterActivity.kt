package presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that hands its lifecycle to the presenters bound to it. A presenter bound before
 * super.onCreate gets onCreate; one bound later gets only the calls that follow.
 */
abstract class PresenterActivity : AppCompatActivity() {

    private val binders = mutableListOf<PresenterBinder>()

    fun bindPresenter(binder: PresenterBinder) {
        binders.add(binder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binders.toList().forEach { it.onCreate(savedInstanceState) }
    }

    override fun onStart() {
        super.onStart()
        binders.toList().forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        binders.toList().forEach { it.onResume() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binders.toList().forEach { it.onSaveState(outState) }
    }

    override fun onDestroy() {
        binders.toList().forEach { it.onDestroy() }
        binders.clear()
        super.onDestroy()
    }
}
