package ru.dalrenex.core.features.searchTickets;

import android.os.Bundle;

import app.ui3.BaseActivity;

import ride.list.SearchTicketsFragment;

import res.IdRes;
import res.LayoutRes;

public class BookingActivity extends BaseActivity {

    @Override public int getLayoutId() {
        return IdRes.fragmentContainer;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityBooking);
        // After recreation the restored fragment is reused, so the search screen is not added
        // twice.
        if (getCurrentFragment() == null){
            addFragment(new SearchTicketsFragment());
        }
    }
}
