/*
 * An Observable that also observes. asReplayable returns this when it is already a ReplayableFlow;
 * otherwise it wraps this in a new one.
 */
package reactive;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class ReactiveFlow<T> extends Observable<T> implements Observer<T> {

    public final ReactiveFlow<T> asReplayable() {
        return this instanceof ReplayableFlow
                ? this
                : new ReplayableFlow<T>(this);
    }
}
