/*
 * Activity with no logic of its own: it calls the superclass onCreate and inflates the
 * city-picking layout.
 */
package ru.dalrenex.core.features.searchTickets.pickcity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.dalrenex.core.R;

public class PickCityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityPickCity);
    }
}
