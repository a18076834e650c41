/*
 * Dagger subcomponent that injects a PushService; dagger-android builds one through the nested
 * factory for each service.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.services.push.PushService;

@dagger.Subcomponent
public interface PushServiceSubcomponent extends AndroidInjector<PushService> {

  @dagger.Subcomponent.Factory
  interface Builder extends AndroidInjector.Factory<PushService> { }
}
