/*
 * Keeps a stack of MapPanel states whose top is the visible panel, and exposes LiveData for peek
 * height, back enablement and exit requests. Pushing clears the old top, drops older panels of the
 * same class and reapplies the stored offset; popping resets the removed panel and shows the one
 * beneath. Map filtering and vehicle icon styling are delegated to the panels on the stack. Once
 * replaceState has run, the bottom panel is kept by popTopState, handleBack and same-class
 * removal.
 */
package app.schedule

import androidx.lifecycle.MutableLiveData
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.util.SingleLiveEvent
import java.util.Stack

internal class PanelStateStack {

    /**
     * Iterated bottom to top, since Stack is a Vector indexed from the bottom.
     */
    private val stateStack = Stack<MapPanel>()
    private val peekHeight = MutableLiveData<Int>()
    private val backEnabled = MutableLiveData<Boolean>()
    private val exitRequested = SingleLiveEvent<Unit>()

    private var replacing = false

    /**
     * Last value from setOffset, reapplied to every panel on each push so a new panel starts at
     * the current sheet position.
     */
    private var panelOffset = 0.0f

    // After a replace the bottom state stays on the stack unless it is explicitly included.
    private fun reservedCount(reservedLast: Boolean) = if (replacing && !reservedLast) 1 else 0

    private fun removeStatesOfType(next: MapPanel) {
        val iterator = stateStack.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val state = iterator.next()
            // Index 0 is skipped after a replace, so the panel from replaceState survives a later
            // push of the same class.
            if (index >= reservedCount(reservedLast = false) && state::class.java == next::class.java) {
                iterator.remove()
            }
            index++
        }
    }

    private fun bindBackEnabled() {
        // Only the current top has the listener, so every change of top rebinds it.
        topState()?.visibilityListener = { isInteractive ->
            backEnabled.postValue(isInteractive)
        }
    }

    fun popStates(keepTop: Boolean) {
        // With keepTop true the reserved count is 0 and every panel is popped and reset; with
        // false the bottom panel stays after a replace.
        while (stateStack.size > reservedCount(keepTop)) {
            stateStack.pop().reset()
        }
    }

    fun filterStations(stations: Map<Long, StationMapViewData>): Map<Long, StationMapViewData> {
        // The lowest panel with a non-null routeTransform decides; with none, the map is returned
        // unchanged.
        return stateStack.mapNotNull {
            it.routeTransform
        }.firstOrNull()?.invoke(stations) ?: stations
    }

    fun filterVehicles(vehicles: Map<String, VehicleViewData>): Map<String, VehicleViewData> {
        return stateStack.mapNotNull {
            it.vehicleTransform
        }.firstOrNull()?.invoke(vehicles) ?: vehicles
    }

    fun getBackEnabled(): MutableLiveData<Boolean> = backEnabled

    fun getExitRequested(): SingleLiveEvent<Unit> = exitRequested

    fun topState(): MapPanel? =
            if (stateStack.isEmpty()) null
            else stateStack.peek()

    fun getVehicleStyle(vehicle: VehicleViewData): VehicleViewData.IconsSet? {
        // The fold ignores the accumulator, so the result is the topmost panel's status, possibly
        // null, and null on an empty stack.
        return stateStack.fold(null as VehicleViewData.IconsSet?) { _, state ->
            state.getStatusFor(vehicle)
        }
    }

    fun getPeekHeight(): MutableLiveData<Int> = peekHeight

    fun popTopState() {
        // Example: after replaceState with one panel, size 1 is not above 1, so nothing is popped.
        if (stateStack.size > reservedCount(reservedLast = false)) {
            stateStack.pop().reset()
            topState()?.let {
                peekHeight.postValue(it.panelId)
                bindBackEnabled()
                it.show()
            }
        }
    }

    fun pauseTop() {
        topState()?.clear()
    }

    fun resumeTop() {
        bindBackEnabled()
        topState()?.reload()
    }

    fun collapseTop(executeCollapse: Boolean) {
        topState()?.enabled = executeCollapse
    }

    fun handleBack(): Boolean {
        val state = topState()
        return when {
            // An interactive top consumes the back press without popping anything.
            state?.isInteractive() == true -> true
            stateStack.size > reservedCount(reservedLast = false) -> {
                exitRequested.call()
                return true
            }
            else -> false
        }
    }

    fun pushState(state: MapPanel) {
        topState()?.run {
            clear()
        }
        // Runs after clearing the old top and before the push, so the new panel is never removed
        // by its own class check.
        removeStatesOfType(state)
        stateStack.push(state)
        peekHeight.postValue(state.panelId)
        bindBackEnabled()
        setOffset(panelOffset)
        state.onShown()
    }

    fun replaceState(state: MapPanel) {
        // Empties the stack fully, so the next push lands at index 0, which the replacing flag
        // then reserves.
        popStates(keepTop = true)
        replacing = true
        pushState(state)
    }

    fun setOffset(offset: Float) {
        panelOffset = offset
        stateStack.forEach { state ->
            state.updateHeight(offset)
        }
    }
}
