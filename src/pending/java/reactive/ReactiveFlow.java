package reactive;

import io.reactivex.s_2;
import io.reactivex.z_2;

public abstract class ReactiveFlow<T> extends s_2<T> implements z_2<T> {

    public final ReactiveFlow<T> asReplayable() {
        // Returns this when already replayable, so wrapping never stacks.
        return this instanceof ReplayableFlow
                ? this
                : new ReplayableFlow<T>(this);
    }
}
