/*
 * Shows the FAQ list from a bundled JSON asset and opens a detail screen for a tapped item. On
 * first attach the asset is read as UTF-8, parsed with Moshi into a list of FaqModel and passed to
 * the view. A null parse result gives an empty list, and IOExceptions are only logged.
 */
package ru.lorririx.cashback.ui.info.faq

import app.faq.FaqView
import cashback.screens.FaqScreen
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import ru.lorririx.cashback.domain.FaqModel
import ru.lorririx.cashback.ui.BasePresenter
import timber.log.Timber
import util.ResourceProvider

@InjectViewState
class CashBackFaqPresenter @Inject constructor(
  private val router: Router,
  private val rm: ResourceProvider
) : BasePresenter<FaqView>() {

  @Throws(IOException::class)
  private fun readFaqJson(): String {
    val reader = rm.openAsset(FAQ_ASSETS)
      .bufferedReader(StandardCharsets.UTF_8)
    // Lines are joined without separators. Newlines are only whitespace between JSON tokens, so
    // parsing is unaffected.
    return reader.use { it.readLines() }.joinToString("")
  }

  fun onFaqClick(faqItem: FaqModel) {
    router.navigateTo(FaqScreen(faqItem))
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    try {
      val faqJson = readFaqJson()
      val type = Types.newParameterizedType(List::class.java, FaqModel::class.java)
      val adapter = Moshi.Builder()
        .build()
        .adapter<List<FaqModel>>(type)
      viewState.showFaqs(adapter.fromJson(faqJson) ?: emptyList())
    } catch (e: IOException) {
      Timber.e(e)
    }
  }

  companion object {
    private const val FAQ_ASSETS = "html/cash_back_faq.json"
  }
}
