/*
 * An empty Moxy view state that adds no commands to MvpViewState.
 */
package app.cashback.info;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class CashBackInfoViewState extends MvpViewState<MvpView> implements MvpView {
}
