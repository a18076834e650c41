/*
 * Maps an RSS feed with Simple XML: the rss root must hold a channel, whose inline item elements
 * fill a list of news items, each with an optional enclosure picture. Non-strict roots skip
 * unknown elements, and the defaults let the parser build instances before filling fields.
 */
package ru.lorririx.volga.api.response

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "rss", strict = false)
data class NewsResponse(

    @field:Element
    var channel: Channel? = null
) {
    @Root(name = "channel", strict = false)
    data class Channel(

        @field:Element(required = false)
        var title: String = "",

        @field:ElementList(inline = true, name = "item", required = false)
        var items: MutableList<Item> = mutableListOf()
    )

    /**
     * Missing optional elements keep their defaults: empty strings for title, preview and date,
     * and null for picture, body and link.
     */
    @Root(name = "item", strict = false)
    data class Item(
        @field:Element(required = false)
        var title: String = "",

        @field:Element(name = "enclosure", required = false)
        var picture: Picture? = null,

        @field:Element(name = "description", required = false)
        var preview: String = "",

        @field:Element(name = "full-text", required = false)
        var body: String? = null,

        @field:Element(name = "pubDate", required = false)
        var date: String = "",

        @field:Element(name = "link", required = false)
        var link: String? = null
    ) {
        /**
         * The url attribute is required, so an enclosure without it fails parsing.
         */
        @Root(name = "enclosure", strict = false)
        data class Picture(
            @field:Attribute(name = "url")
            var url: String = ""
        )
    }
}
