package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.news.NewsActivity;

/**
 * Dagger injector for NewsActivity; Builder creates one per activity instance.
 */
public interface NewsActivitySubcomponent extends AndroidInjector<NewsActivity> {

    interface Builder extends AndroidInjector.Factory<NewsActivity> {
    }
}
