/*
 * Wraps the Retrofit adapters from RxJava2CallAdapterFactory so every Observable they produce is
 * resubscribed after failures and ends with one of the app's exception types. get picks the
 * delegate adapter for the method's return type. adapt passes the delegate's Observable through
 * retryWhen, where retryOnError decides per error whether to resubscribe. It then goes through
 * onErrorResumeNext, which converts whatever error finally escapes. Only the request method drives
 * the retry decision; only the error type drives the conversion.
 */
package app.network.retry;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeoutException;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import ru.dalrenex.core.exception.ApiErrorException;
import ru.dalrenex.core.exception.AuthException;
import ru.dalrenex.core.exception.NetworkErrorException;
import ru.dalrenex.core.exception.ServerErrorException;

public class RetryCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rxJavaFactory;

    private RetryCallAdapterFactory() {
        rxJavaFactory = RxJava2CallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new RetryCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The delegate is chosen from the return type; this wrapper changes only what adapt
        // returns.
        return new RetryCallAdapter(rxJavaFactory.get(returnType, annotations, retrofit));
    }

    private static class RetryCallAdapter implements CallAdapter<Object, Observable<?>> {

        private final CallAdapter<?, ?> delegate;

        RetryCallAdapter(CallAdapter<?, ?> delegate) {
            this.delegate = delegate;
        }

        /**
         * Pairs an error from a failed subscription with the zero-based number of that failure.
         */
        private static class RetryAttempt {
            final Throwable error;
            final Integer attempt;

            public RetryAttempt(Throwable error, Integer attempt) {
                this.error = error;
                this.attempt = attempt;
            }
        }

        private Observable retryOnError(final Call call, Observable observable) throws Exception {
            // range(0, 4) numbers errors 0 to 3; the error numbered 3 fails shouldRetry, so a
            // non-POST request runs at most four times in total: the first try plus three retries.
            return observable.zipWith(Observable.range(0, 4), new BiFunction<Throwable, Integer, RetryAttempt>() {
                @Override
                public RetryAttempt apply(Throwable error, Integer attempt) {
                    return new RetryAttempt(error, attempt);
                }
            }).flatMap(new Function<RetryAttempt, ObservableSource<?>>() {
                // The error itself is not inspected, so any failure of a non-POST request,
                // including HTTP error responses, is retried; a POST fails on its first error.
                private boolean shouldRetry(Throwable error, int attempt) {
                    /*Все запросы, кроме post, можно повторять до 3 раз;
                    * post не повторяется*/


                    if (attempt < 3 && !"POST".equals(call.request().method())) {
                        return true;
                    }

                    return false;
                }

                @Override
                public ObservableSource<?> apply(RetryAttempt retryAttempt) {
                    if (shouldRetry(retryAttempt.error, retryAttempt.attempt)) {
                        Log.d("Rx Response handler", "Retry attempt " + retryAttempt.attempt);
                        // Emitting any item makes retryWhen resubscribe at once, with no delay
                        // between attempts.
                        return Observable.just(new Object());
                    }
                    // Emitting the original error ends retryWhen with it, so onErrorResumeNext
                    // sees the real cause, not a wrapper.
                    return Observable.error(retryAttempt.error);
                }
            });
        }

        @Override
        public Observable<?> adapt(final Call call) {
            // Each resubscription to the adapted Observable sends the request again, which is what
            // makes retryWhen repeat the call.
            return ((Observable) delegate.adapt(call))
                    .retryWhen(new Function<Observable, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable observable) throws Exception {
                            return retryOnError(call, observable);
                        }
                    })
                    .onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                        @Override
                        public ObservableSource apply(Throwable e) {
                            // ApiErrorException is tested first so it passes through unchanged,
                            // whatever its supertypes.
                            if (e instanceof ApiErrorException) {
                                return Observable.error(e);
                            } else if (e instanceof IOException) {
                                return Observable.error(new NetworkErrorException("IOException: " + e.getMessage()));
                            } else if (e instanceof TimeoutException) {
                                return Observable.error(new NetworkErrorException("TimeoutException: " + e.getMessage()));
                            } else if (e instanceof HttpException) {
                                // 403 = access_forbidden
                                // 401 = unauthorized
                                int code = ((HttpException) e).code();
                                // Only 401 and 403 become AuthException; any other code, such as
                                // 500, falls through and becomes a ServerErrorException wrapping
                                // the HttpException.
                                if (code == 403 || code == 401) {
                                    return Observable.error(new AuthException());
                                }
                            }
                            // Every error not matched above, including runtime exceptions, is
                            // wrapped as ServerErrorException, so subscribers see just these app
                            // exception types.
                            return Observable.error(new ServerErrorException(e));
                        }
                    });
        }

        @Override
        public Type responseType() {
            // Taken from the delegate, so Retrofit converts the response body exactly as it would
            // without this wrapper.
            return delegate.responseType();
        }
    }
}
