/*
 * Hosts ticket search: inflates the booking layout and reports its container id to the base class
 * for fragment placement.
 */
package ru.dalrenex.core.features.searchTickets;

import android.os.Bundle;

import app.ui3.BaseActivity;

import ride.list.SearchTicketsFragment;

import ru.dalrenex.core.R;

public class BookingActivity extends BaseActivity {

    @Override public int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityBooking);
        // Adds the search fragment only when getCurrentFragment returns null, so no second copy is
        // added.
        if (getCurrentFragment() == null){
            addFragment(new SearchTicketsFragment());
        }
    }
}
