/*
 * Dagger subcomponent that injects a NewsActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.news.NewsActivity;

@dagger.Subcomponent
public interface NewsActivitySubcomponent extends AndroidInjector<NewsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<NewsActivity> {
    }
}
