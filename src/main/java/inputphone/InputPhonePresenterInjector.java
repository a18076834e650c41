/*
 * Hands the fragment a presenter provider rather than a presenter, storing it in the fragment's
 * presenterProvider field.
 */
package inputphone;

import ru.lorririx.cashback.ui.inputphone.InputPhonePresenter;

public final class InputPhonePresenterInjector {

    public static void injectPresenter(InputPhoneFragment inputPhoneFragment, javax.inject.Provider<InputPhonePresenter> inputPhonePresenterProvider) {
        inputPhoneFragment.presenterProvider = inputPhonePresenterProvider;
    }
}
