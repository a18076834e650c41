package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.news.NewsItemActivity;

/**
 * Dagger injector for NewsItemActivity; Builder creates one per activity instance.
 */
public interface NewsItemActivitySubcomponent extends AndroidInjector<NewsItemActivity> {

    interface Builder extends AndroidInjector.Factory<NewsItemActivity> {
    }
}
