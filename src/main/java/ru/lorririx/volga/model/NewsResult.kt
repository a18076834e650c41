/*
 * Turns a NewsResponse into a titled list of NewsItem values, mapping each channel item and
 * parsing its date text.
 */
package ru.lorririx.volga.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.lorririx.volga.api.response.NewsResponse

data class NewsResult(
    val title: String,
    val items: List<NewsItem>
) {
  companion object {
    private fun mapItem(item: NewsResponse.Item): NewsItem {
      return NewsItem(
          title = item.title,
          pictureUrl = item.picture?.url,
          preview = item.preview,
          body = item.body,
          bodyUrl = item.link,
          date = parseDate(item.date)
      )
    }

    private fun parseDate(dateText: String): Date? {
      return try {
        // Locale.US keeps English day and month names parsing the same on devices set to other
        // languages.
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(dateText)
      } catch (ignore: ParseException) {
        // Text that does not parse gives a null date instead of failing the whole conversion.
        null
      }
    }

    fun fromApi(response: NewsResponse): NewsResult {
      return NewsResult(
          title = response.channel?.title ?: "",
          items = response.channel?.items?.map { mapItem(it) } ?: emptyList())
    }
  }
}
