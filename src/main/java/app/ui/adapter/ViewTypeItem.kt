package app.ui.adapter

/**
 * An adapter item that names the layout type it is shown with.
 */
interface ViewTypeItem {
    val viewType: Int
}
