/*
 * Queues and forwards the web screen's view calls: content to load, a number to dial and a title
 * resource. Each method builds its command and offers it to the queue before checking for views.
 * If any view is attached, it calls each one directly and then lets the command's strategy run its
 * after-apply step. Loading and the title keep only their newest value for replay, while dialing
 * is dropped once a view has run it.
 */
package ui.webview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class WebViewViewState extends MvpViewState<WebViewView> implements WebViewView {
  @Override
  public void loadUrl(String content) {
    WebViewViewState.LoadUrlCommand command = new WebViewViewState.LoadUrlCommand(content);
    // The command is queued before the no-view check, so content loaded while the screen is
    // detached still reaches it on attach.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (WebViewView view : this.views) {
      view.loadUrl(content);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void dialNumber(String number) {
    WebViewViewState.DialNumberCommand command = new WebViewViewState.DialNumberCommand(number);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (WebViewView view : this.views) {
      view.dialNumber(number);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showTitle(int content) {
    WebViewViewState.ShowTitleCommand command = new WebViewViewState.ShowTitleCommand(content);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (WebViewView view : this.views) {
      view.showTitle(content);
    }

    this.viewCommands.afterApply(command);
  }

  public class LoadUrlCommand extends ViewCommand<WebViewView> {
    public final String content;

    LoadUrlCommand(String content) {
      // AddToEndSingleStrategy replaces any earlier queued load, so a view that reattaches loads
      // only the newest content.
      super("loadUrl", AddToEndSingleStrategy.class);
      this.content = content;
    }

    @Override
    public void apply(WebViewView mvpView) {
      mvpView.loadUrl(this.content);
    }
  }

  public class DialNumberCommand extends ViewCommand<WebViewView> {
    public final String number;

    DialNumberCommand(String number) {
      // Kept until it reaches a view once and then removed, so attaching the view again does not
      // dial the number a second time.
      super("dialNumber", OneExecutionStateStrategy.class);
      this.number = number;
    }

    @Override
    public void apply(WebViewView mvpView) {
      mvpView.dialNumber(this.number);
    }
  }

  public class ShowTitleCommand extends ViewCommand<WebViewView> {
    public final int content;

    ShowTitleCommand(int content) {
      // As a separate command type from loading, the newest title is kept next to the newest page
      // instead of replacing it.
      super("showTitle", AddToEndSingleStrategy.class);
      this.content = content;
    }

    @Override
    public void apply(WebViewView mvpView) {
      mvpView.showTitle(this.content);
    }
  }
}
