/*
 * Shows the tariffs screen: a two-column grid of single-ride passes and a grouped passes view,
 * both filled from LiveData on the injected presenter. The grid is set up before the observers are
 * registered. Each emission replaces the contents of the adapter or the view. If the presenter was
 * not injected, nothing is observed and both stay empty.
 */
package ru.lorririx.volga.ui.tariffs

import app.replenish.PassesAdapter
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import app.decoration.GridSpacingDecoration
import javax.inject.Inject
import replenish.ReplenishViewModel
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.ui.replenish.pass.PassesView
import app.util.ViewUtils

class TariffsActivity : BaseActivity<ReplenishViewModel>() {

    @set:Inject
    var presenter: ReplenishViewModel? = null

    /**
     * Created once with the activity, so every passes emission updates the same adapter that the
     * grid holds.
     */
    private val tariffAdapter = PassesAdapter(R.layout.tariff_single_item)

    private fun setupGrid(view: RecyclerView, columns: Int, spaceDp: Int) {
        view.layoutManager = GridLayoutManager(this, columns)

        // Spacing is given in dp and converted to pixels with the current resources before the
        // decoration is built.
        val deltaPx = ViewUtils.dpToPx(spaceDp, resources)
        val decoration = GridSpacingDecoration(columns, deltaPx)
        view.addItemDecoration(decoration)
    }

    private fun setupSingleRideList() {
        val listView = findViewById<RecyclerView>(ViewIds.singleRideRecycler)
        setupGrid(listView, 2, 16)
        findViewById<RecyclerView>(ViewIds.singleRideRecycler).adapter = tariffAdapter
    }

    override fun getViewModel(): ReplenishViewModel? {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tariffs_activity)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))

        setupSingleRideList()

        presenter?.passes?.observe(this) { passes ->
            tariffAdapter.setPasses(passes)
        }

        presenter?.groupedPasses?.observe(this) { passes ->
            findViewById<PassesView>(ViewIds.passesView).showPasses(passes)
        }
    }
}
