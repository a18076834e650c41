/*
 * Dagger Android subcomponent that injects a NewsFragment; its nested Factory builds one for each
 * instance.
 */
package cashback;

import app.news.NewsFragment;

@dagger.Subcomponent
public interface NewsFragmentSubcomponent extends dagger.android.AndroidInjector<NewsFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<NewsFragment> {
    }
}
