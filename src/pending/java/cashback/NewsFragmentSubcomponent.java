package cashback;

import app.news.NewsFragment;

/**
 * Injector for NewsFragment. Builder is the factory that creates it.
 */
public interface NewsFragmentSubcomponent extends dagger.android.AndroidInjector<NewsFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<NewsFragment> {
    }
}
