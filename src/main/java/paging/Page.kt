/*
 * Paging window: Page(40, 20) has pageIndex 2 and nextPage 3, and a limit of 0 throws on
 * construction.
 */
package paging

data class Page(val offset: Int, val limit: Int) {

    val pageIndex: Int
        get() = offset / limit

    val nextPage: Int = pageIndex + 1
}
