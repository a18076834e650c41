/*
 * Dagger subcomponent that injects a NewsItemActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.news.NewsItemActivity;

@dagger.Subcomponent
public interface NewsItemActivitySubcomponent extends AndroidInjector<NewsItemActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<NewsItemActivity> {
    }
}
