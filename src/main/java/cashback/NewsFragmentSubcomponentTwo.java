/*
 * Another Dagger Android subcomponent for NewsFragment; its nested Factory builds one for each
 * instance.
 */
package cashback;

import app.news.NewsFragment;

@dagger.Subcomponent
public interface NewsFragmentSubcomponentTwo extends dagger.android.AndroidInjector<NewsFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<NewsFragment> {
    }
}
