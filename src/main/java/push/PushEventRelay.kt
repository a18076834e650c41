/*
 * A single shared relay that forwards each published push event to the current observers. A
 * PublishSubject keeps no history, so an event published before anyone subscribes is lost.
 */
package push

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.model.PushEvent

@Singleton
class PushEventRelay @Inject constructor() {
    private val subject: PublishSubject<PushEvent> = PublishSubject.create()

    fun observe(): Observable<PushEvent> {
        return subject
    }

    fun publish(event: PushEvent): Completable {
        // The event is emitted only when the returned Completable is subscribed; calling publish
        // without subscribing sends nothing.
        return Completable.defer {
            subject.onNext(event)
            Completable.complete()
        }
    }
}
