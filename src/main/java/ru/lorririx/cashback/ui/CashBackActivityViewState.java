/*
 * Empty view state returned by CashBackActivityPresenter's provider; it records no commands.
 */
package ru.lorririx.cashback.ui;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class CashBackActivityViewState extends MvpViewState<MvpView> implements MvpView {
}
