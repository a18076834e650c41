/*
 * Dagger subcomponent that injects a WebViewActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.webview.WebViewActivity;

@dagger.Subcomponent
public interface WebViewActivitySubcomponent extends AndroidInjector<WebViewActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<WebViewActivity> {

    }
}
