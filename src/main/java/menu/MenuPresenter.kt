/*
 * Builds the list for a menu screen and turns a selected item into a navigation target. Each
 * onStart subscribes to the URL type source again. On every emission, the string array is mapped
 * to menu item constants. Outside release builds, a title item naming the current URL type is
 * added. The result is then posted to menuItems. Selecting SUPPORT opens the support email intent,
 * and any other item navigates to its iconModel.
 */
package menu

import androidx.lifecycle.MutableLiveData
import app.nav.Screen
import app.nav.SupportEmailFactory
import app.ui.carousel.ItemListAdapter
import app.ui2.BaseViewModel2
import app.util.BuildTypes
import app.util.EmptyConsumer
import app.util.ResourceHelper
import io.reactivex.functions.Consumer
import ru.lorririx.volga.R
import ru.lorririx.volga.api.ApiUrlProvider
import ru.lorririx.volga.ui.menu.MenuFragment
import javax.inject.Inject

class MenuPresenter @Inject constructor(
    private val intentFactory: SupportEmailFactory,
    private val urlFactory: ApiUrlProvider,
    private val resourceManager: ResourceHelper
) : BaseViewModel2() {

    val menuItems = MutableLiveData<List<ItemListAdapter.Item>>()

    private fun loadMenu() {
        execute {
            urlFactory.observeUrlsType()
                .subscribe(Consumer { urlsType ->
                    val menuTitles = resourceManager.getStringArray(R.array.menu_elements)
                        .mapTo(mutableSetOf<ItemListAdapter.Item>(), fun(title: String) =
                            MenuFragment.MenuItem2.valueOf(title))
                    if (!BuildTypes.isRelease()) {
                        menuTitles.add(MenuFragment.MenuTitleItem(urlsType.name))
                    }
                    menuItems.value = menuTitles.toList()
                }, EmptyConsumer())
        }
    }

    override fun onStart() {
        super.onStart()
        loadMenu()
    }

    fun onMenuItemSelected(item: ItemListAdapter.Item) {
        navigateTo(
            if (item == MenuFragment.MenuItem2.SUPPORT) {
                val intent = intentFactory.createSupportIntent()
                Screen.IntentScreen(intent)
            } else {
                item.iconModel
            }
        )
    }
}
