/*
 * Moxy view state for MapView2. Each of its five methods wraps its arguments in a command, lets
 * the command's strategy update the queue, forwards the call to every attached view, and then
 * calls afterApply. showRoute and hideProgress use AddToEndSingleStrategy: they are replayed to a
 * view that attaches later, and for each of them only the latest call is kept. showStops,
 * showEmptyState and moveCamera use SkipStrategy and reach only the views attached when the call
 * is made.
 */
package partnersmap;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.partner2.ClusterMarker;
import app.partner2.MapView2;
import com.google.android.gms.maps.CameraUpdate;
import partner.PartnerMapViewData;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class MapView2ViewState extends MvpViewState<MapView2> implements MapView2 {
  @Override
  public void showRoute(ClusterMarker clusterMarker, PartnerMapViewData data) {
    MapView2ViewState.ShowRouteCommand command = new MapView2ViewState.ShowRouteCommand(clusterMarker, data);
    // The strategy acts before the attached-view check, so a replayable command is stored even
    // while no view is attached.
    this.viewCommands.beforeApply(command);
    // With no view attached, the call ends here and afterApply is never reached.
    if (this.hasNotView()) {
      return;
    }
    for (MapView2 view : this.views) {
      view.showRoute(clusterMarker, data);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showStops(List<ClusterMarker> stops) {
    MapView2ViewState.ShowStopsCommand command = new MapView2ViewState.ShowStopsCommand(stops);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MapView2 view : this.views) {
      view.showStops(stops);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void hideProgress() {
    MapView2ViewState.HideProgressCommand command = new MapView2ViewState.HideProgressCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MapView2 view : this.views) {
      view.hideProgress();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showEmptyState() {
    MapView2ViewState.ShowEmptyStateCommand command = new MapView2ViewState.ShowEmptyStateCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MapView2 view : this.views) {
      view.showEmptyState();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void moveCamera(CameraUpdate update, float position) {
    MapView2ViewState.MoveCameraCommand command = new MapView2ViewState.MoveCameraCommand(update, position);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MapView2 view : this.views) {
      view.moveCamera(update, position);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowRouteCommand extends ViewCommand<MapView2> {
    public final ClusterMarker clusterMarker;
    public final PartnerMapViewData data;

    ShowRouteCommand(ClusterMarker clusterMarker, PartnerMapViewData data) {
      // Under AddToEndSingleStrategy a second showRoute call replaces the first in the queue, so a
      // reattached view draws only the latest route.
      super("showRoute", AddToEndSingleStrategy.class);
      this.clusterMarker = clusterMarker;
      this.data = data;
    }

    @Override
    public void apply(MapView2 mvpView) {
      mvpView.showRoute(this.clusterMarker, this.data);
    }
  }

  public class ShowStopsCommand extends ViewCommand<MapView2> {
    public final List<ClusterMarker> stops;

    ShowStopsCommand(List<ClusterMarker> stops) {
      // SkipStrategy keeps nothing. If showStops is called while no view is attached, a view that
      // attaches later shows no stops until the next call.
      super("showStops", SkipStrategy.class);
      this.stops = stops;
    }

    @Override
    public void apply(MapView2 mvpView) {
      mvpView.showStops(this.stops);
    }
  }

  public class HideProgressCommand extends ViewCommand<MapView2> {
    HideProgressCommand() {
      // hideProgress is kept for replay, so a view that attaches after loading has ended still
      // gets the call to hide its progress.
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(MapView2 mvpView) {
      mvpView.hideProgress();
    }
  }

  public class ShowEmptyStateCommand extends ViewCommand<MapView2> {
    ShowEmptyStateCommand() {
      super("showEmptyState", SkipStrategy.class);
    }

    @Override
    public void apply(MapView2 mvpView) {
      mvpView.showEmptyState();
    }
  }

  public class MoveCameraCommand extends ViewCommand<MapView2> {
    public final CameraUpdate update;
    public final float position;

    MoveCameraCommand(CameraUpdate update, float position) {
      // Camera moves are not replayed; a view that attaches later gets no camera move until the
      // next moveCamera call.
      super("moveCamera", SkipStrategy.class);
      this.update = update;
      this.position = position;
    }

    @Override
    public void apply(MapView2 mvpView) {
      mvpView.moveCamera(this.update, this.position);
    }
  }
}
