/*
 * Holds two lazily created live data holders, a beacon count and a beacon collection, for
 * observers to watch.
 */
package app.beacons

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.altbeacon.beacon.Beacon

class BeaconsViewModel : ViewModel() {

    val beaconCount by lazy { MutableLiveData<Int>() }

    val beacons by lazy { MutableLiveData<Collection<Beacon>>() }

}
