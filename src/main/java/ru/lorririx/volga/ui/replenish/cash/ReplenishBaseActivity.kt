/*
 * Shared cash replenishment screen whose presenter type and instance come from subclasses. It
 * builds a four-column grid of preset amounts, a free-text amount field and a complete button.
 * User actions go to the presenter: preset taps to selectAmount, typing to onAmountChanged and the
 * button to submitReplenish. LiveData streams come back to refresh the preset list, the selected
 * preset, the amount text and whether the button is enabled. The views are set up before the
 * observers are registered, because the observers write into those views.
 */
package ru.lorririx.volga.ui.replenish.cash

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import app.decoration.GridSpacingDecoration
import replenish2.CashAdapter
import replenish2.ReplenishPresenter
import ru.lorririx.volga.R
import app.util.KeyboardUtils
import app.util.ViewUtils

abstract class ReplenishBaseActivity<T : ReplenishPresenter> : BaseActivity<T>() {

    companion object {
    }

    /**
     * The presenter's LiveData pushes the prices and the selection into this adapter.
     */
    private val presetAdapter = CashAdapter()

    // Set while the amount text is changed from code, so the change is not reported back
    private var updatingAmount = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.replenish_cash_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupPresets()
        setupAmountInput()

        // Each emission replaces the whole list and redraws the grid.
        getViewModel()?.cashPresets?.observe(this, object : Observer<List<Int>> {
            override fun onChanged(presets: List<Int>) {
                presetAdapter.prices = presets
                presetAdapter.notifyDataSetChanged()
            }
        })
        getViewModel()?.amountLiveData?.observe(this, object : Observer<Int> {
            // The emitted value is used as the index of the preset cell to mark as selected.
            override fun onChanged(position: Int) {
                presetAdapter.selectedPosition = position
                presetAdapter.notifyDataSetChanged()
            }
        })

        getViewModel()?.errorLiveData?.observe(this, object : Observer<String?> {
            // These values are written into the amount field through setAmount, so they are not
            // reported back to the presenter as user edits.
            override fun onChanged(amount: String?) = setAmount(amount)

        })

        getViewModel()?.buttonEnabled?.observe(this, object : Observer<Boolean> {
            override fun onChanged(enabled: Boolean) {
                findViewById<Button>(R.id.completeBtn).isEnabled = enabled
            }

        })
    }

    private fun setupPresets() {
        // Gives 8 dp between cells, converted to pixels for the screen density. The layout manager
        // and the decoration both use 4 columns, so the two counts must change together.
        val spacing = ViewUtils.dpToPx(8, resources)
        val recycler = findViewById<RecyclerView>(R.id.presetRecycler)
        recycler.layoutManager = GridLayoutManager(this, 4)
        recycler.addItemDecoration(GridSpacingDecoration(4, spacing))
        recycler.adapter = presetAdapter
        presetAdapter.itemClickListener = {
            getViewModel()?.selectAmount(it)
        }
    }

    private fun setupAmountInput() {
        findViewById<EditText>(R.id.amountEdit).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Notifications are skipped while setAmount is writing the field. Otherwise each
                // change made from code would reach the presenter as if the user had typed it.
                if (!updatingAmount) getViewModel()?.onAmountChanged(s)
            }

        })
        findViewById<Button>(R.id.completeBtn).setOnClickListener { getViewModel()?.submitReplenish() }
    }

    private fun setAmount(amount: String?) {
        updatingAmount = true
        val amountInput = findViewById<EditText>(R.id.amountEdit)
        // setText fires afterTextChanged at once, while the flag is still set.
        amountInput.setText(amount)
        // Puts the cursor at the end of the text; a null amount puts it at 0.
        amountInput.setSelection(amount?.length ?: 0)

        // A null or empty amount also clears focus and hides the keyboard.
        if (amount == null || amount.isEmpty()) {
            amountInput.clearFocus()
            KeyboardUtils.hideKeyboard(amountInput)
        }
        // This is cleared only after all writes to the field are done.
        updatingAmount = false
    }
}
