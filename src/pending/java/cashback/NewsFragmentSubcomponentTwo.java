package cashback;

import app.news.NewsFragment;

/**
 * A second injector for NewsFragment, separate from NewsFragmentSubcomponent.
 */
public interface NewsFragmentSubcomponentTwo extends dagger.android.AndroidInjector<NewsFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<NewsFragment> {
    }
}
