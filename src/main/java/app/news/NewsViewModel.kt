/*
 * Loads news on request and publishes it to a LiveData the fragment observes. It reports failures
 * as a localized toast text, hides progress either way, and navigates to an item's detail screen.
 */
package app.news

import androidx.lifecycle.MutableLiveData
import app.auth.NewsHistoryInteractor
import app.nav.Screen
import app.ui2.BaseViewModel2
import app.util.ResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.NewsItem
import ru.lorririx.volga.model.NewsResult

class NewsViewModel @Inject constructor(private val interactor: NewsHistoryInteractor,
                                        private val rm: ResourceHelper) : BaseViewModel2() {

    val newsLiveData = MutableLiveData<NewsResult>()

    fun loadNews() {
        execute {
            interactor.loadNews()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate { hideProgress() }
                    .subscribe({ newsLiveData.value = it },
                            { toasts.value = rm.getString(R.string.news_error_msg) })
        }
    }

    fun openNewsDetail(item: NewsItem) {
        navigateTo(Screen.NewsItemScreen(item))
    }


}
