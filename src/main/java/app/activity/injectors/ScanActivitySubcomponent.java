/*
 * Dagger subcomponent that injects a ScanActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.scan.ScanActivity;

@dagger.Subcomponent
public interface ScanActivitySubcomponent extends AndroidInjector<ScanActivity> {

  @dagger.Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<ScanActivity> {
  }

}
