package app.ui3

/**
 * What every intercity presenter may ask of its screen.
 */
interface BaseView : ProgressView {

    fun showLoading(message: String)

    fun hideLoading()

    fun showAlert(message: String)

    fun showError(message: String)

    fun showMessage(message: String)

    fun showProgress(message: String, cancelable: Boolean = false)

    fun hideProgress()
}
