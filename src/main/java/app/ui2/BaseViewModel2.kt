package app.ui2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.nav.DialogLaunchData
import app.nav.Screen
import app.nav.ScreenLaunchData
import app.util.SingleLiveEvent
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * Базовая ViewModel. Предоставляет функционал для отправки событий в активити и обработки ошибок.
 */
open class BaseViewModel2 : ViewModel() {

	/**
	 * Holds the disposable of the latest subscription started with loading. Only that one is cut
	 * when the progress screen is cancelled in onActivityResult.
	 */
	private var subscription: Disposable? = null
	private val subscriptions = CompositeDisposable()

	/**
	 * False while an executeExclusively stream is running. Further executeExclusively calls are
	 * dropped until it terminates or is disposed.
	 */
	private var shouldExecute = true
	
	/**
	 * Флаг, имеющий значение true, если экран в состоянии onResume. Иначе false.
	 */
	protected var resumed = true
		private set

	/**
	 * Данные для перехода на след экран.
	 */
	val screenEvents = SingleLiveEvent<ScreenLaunchData>()

	/**
	 * Данные для открытого диалогового окна.
	 */
	val dialogEvents = SingleLiveEvent<DialogLaunchData>()

	/**
	 * Результат, который нужно вернуть в активити, которое вызвало текущее.
	 */
	val intentEvents = SingleLiveEvent<Intent>()

	/**
	 * Сигнал на завершение текущего экрана.
	 */
	val navigationEvents = SingleLiveEvent<Unit>()

	/**
	 * Данные для отображения или скрытия progress bar.
	 */
	val progressEvents = SingleLiveEvent<BaseActivity.ProgressData>()

	/**
	 * Двнные для завершения текущего экрана (finishWithResult).
	 */
	val activityResultEvents = SingleLiveEvent<Pair<Int, Intent?>>()

	/**
	 * Событие, возникающее после обработки ошибки.
	 */
	val errors = SingleLiveEvent<Throwable>()

	/**
	 * Обработчик ошибок по умолчанию, передающий их в [handleError].
	 */
	protected val errorConsumer: Consumer<Throwable> = Consumer { handleError(it) }

	/**
	 * Событие, возникающее, когда ошибка не была обработана (handleError).
	 */
	val fatalErrors = SingleLiveEvent<Throwable>()

	/**
	 * Событие для отображения сообщения на экране.
	 */
	val toasts = SingleLiveEvent<String>()

	/**
	 * Lifecycle callbacks and onCleared are passed to every child before this model does its own
	 * handling.
	 */
	private val children: MutableList<BaseViewModel2> = ArrayList()

	// Lifecycle
	/**
	 * Вызывается при создании дочерних активити.
	 * @param bundle сохраненное состояние.
	 */
	open fun onCreate(bundle: Bundle?) {
		for (child in children) {
			child.onCreate(bundle)
		}
	}

	/**
	 * Вызывается при возвращении текущего экрана (активити) на вершину стэка приложений.
	 */
	open fun onResume() {
		for (child in children) {
			child.onResume()
		}
		resumed = true
	}

	/**
	 * Вызвается в случае смены текущего экрана (активити).
	 */
	open fun onPause() {
		for (child in children) {
			child.onPause()
		}
		resumed = false
	}

	open fun onSaveInstanceState(savedState: Bundle) {
		for (child in children) {
			child.onSaveInstanceState(savedState)
		}
	}

	open fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

		// Отмена экрана загрузки прерывает подписку, запущенную с индикатором загрузки
		if (requestCode == REQUEST_PROGRESS && resultCode == Activity.RESULT_CANCELED) {
			// Only the most recent withLoading subscription is disposed; others in subscriptions
			// keep running. It is set to null so a repeated cancel does nothing.
			subscription?.dispose()
			subscription = null
		}

		for (child in children) {
			child.onActivityResult(requestCode, resultCode, intent)
		}
	}

	open fun onStart() {
		for (child in children) {
			child.onStart()
		}
	}

	open fun onStop() {
		for (child in children) {
			child.onStop()
		}
	}

	// Events
	fun clearIntents() {
		intentEvents.call()
	}

	/**
	 * Закрыть текущий экран без результата.
	 */
	protected fun exit() {
		intentEvents.call()
	}

	// Actions
	/**
	 * Обработчик приходящих ошибок. По умолчанию скрывает индикатор загрузки и передает ошибку в [errors].
	 */
	protected open fun handleError(e: Throwable) {
		hideProgress()
		errors.setValue(e)
	}

	/**
	 * Скрыть индикатор загрузки.
	 */
	protected fun hideProgress() {
		progressEvents.postValue(BaseActivity.ProgressData(false, 100))
	}

	/**
	 * Завершить текущий экран с возвратом результата на предущий.
	 */
	protected fun finishWithResult(resultCode: Int, intent: Intent?) {
		activityResultEvents.value = resultCode to intent
	}

	/**
	 * Передать результат для возврата на предыдущий экран.
	 */
	protected fun setResult(result: Intent) {
		intentEvents.value = (result)
	}

	/**
	 * Отобразить програвсс бар.
	 */
	protected open fun showProgress() {
		progressEvents.value = BaseActivity.ProgressData(true, 100)
	}

	/**
	 * Перейти на другой экрант. 
	 */
	protected fun navigateTo(screen: Screen<*>) {
		// NO_REQUEST_CODE (-1) marks a launch that expects no result.
		navigateToWithCode(screen, NO_REQUEST_CODE)
	}

	/**
	 * Сделать переход с ожиданием результата.
	 * @see navigateTo
	 */
	protected fun navigateToWithCode(screen: Screen<*>, requestCode: Int) {
		screenEvents.value = ScreenLaunchData(screen, requestCode)
	}

	/**
	 * Children are cleared first, then this model's subscriptions. CompositeDisposable.clear
	 * disposes them and leaves the container usable.
	 */
	override fun onCleared() {
		super.onCleared()
		for (child in children) {
			child.onCleared()
		}
		clearSubscriptions()
	}

	fun addChild(viewModel: BaseViewModel2) {

		children.add(viewModel)

		// Each child event is re-emitted on this model's matching event, so the screen observes
		// only the parent. observeForever keeps these observers active without a lifecycle owner.
		viewModel.screenEvents.observeForever(Observer { this.screenEvents.value = it })
		viewModel.dialogEvents.observeForever(Observer { this.dialogEvents.value = it })
		viewModel.intentEvents.observeForever(Observer { this.intentEvents.value = it })

		viewModel.navigationEvents.observeForever(Observer { this.navigationEvents.value = it })

		viewModel.progressEvents.observeForever(Observer { this.progressEvents.value = it })
		viewModel.activityResultEvents.observeForever(Observer { this.activityResultEvents.value = it })

		viewModel.errors.observeForever(Observer { this.errors.value = it })
		viewModel.fatalErrors.observeForever(Observer { this.fatalErrors.value = it })

		viewModel.toasts.observeForever(Observer { this.toasts.value = it })
	}

	// Subscriptions
	/**
	 * Запустить подписку и сохранить ссылку на нее.
	 */
	protected open fun execute(action: () -> Disposable) {
		// The action runs at once. Its Disposable is kept until clearSubscriptions or onCleared.
		subscriptions.add(action())
	}

	/**
	 * Очистить подписки.
	 */
	protected fun clearSubscriptions() {
		subscriptions.clear()
	}

	private fun completableLoading(): CompletableTransformer = CompletableTransformer {
		// Every withLoading subscribe overwrites subscription, so it always points at the latest
		// one.
		it.doOnSubscribe { b -> subscription = b }
	}

	private fun <T> singleLoading(): SingleTransformer<T, T> = SingleTransformer {
		it.doOnSubscribe { b -> subscription = b }
	}

	private fun <T> observableLoading(): ObservableTransformer<T, T> = ObservableTransformer {
		it.doOnSubscribe { b -> subscription = b }
	}

	private fun completableLoadingStream(): CompletableTransformer = CompletableTransformer {
		// The lock is taken on subscribe and released on dispose or termination, so a disposed
		// stream does not keep blocking later calls.
		it.doOnSubscribe { b -> shouldExecute = false }
			.doOnDispose { shouldExecute = true }
			.doOnTerminate { shouldExecute = true }
	}

	private fun <T> singleLoadingStream(): SingleTransformer<T, T> = SingleTransformer {
		// doAfterTerminate releases the lock only after onSuccess/onError have run, so those
		// callbacks still see it held. Completable and Observable release it before their
		// callbacks.
		it.doOnSubscribe { b -> shouldExecute = false }
			.doOnDispose { shouldExecute = true }
			.doAfterTerminate { shouldExecute = true }
	}

	private fun <T> observableLoadingStream(): ObservableTransformer<T, T> = ObservableTransformer {
		it.doOnSubscribe { b -> shouldExecute = false }
			.doOnDispose { shouldExecute = true }
			.doOnTerminate { shouldExecute = true }
	}

	/**
	 * Задать подписку на функцию реализованную на Completable. Результат приходит в [onComplete].
	 */
	protected fun executeExclusively(completable: Completable,
					 onComplete: Action = Functions.EMPTY_ACTION,
					 onError: Consumer<Throwable> = errorConsumer,
					 withLoading: Boolean = false) {
		// If another exclusive stream is active, this call is skipped without queuing.
		if (shouldExecute) {
			execute({
				// The lock transformer is applied first. withLoading also records the disposable
				// so the progress screen can cancel it.
				completable
					.compose(completableLoadingStream())
					.let { if (withLoading) it.compose(completableLoading()) else it }
					.subscribe(onComplete, onError)
			})
		}
	}

	/**
	 * Задать подписку на функцию реализованную на Observable. Результат приходит в [onNext].
	 */
	protected fun <T> executeExclusively(observable: Observable<T>,
					 onNext: Consumer<T> = Functions.emptyConsumer(),
					 onError: Consumer<Throwable> = errorConsumer,
					 onComplete: Action = Functions.EMPTY_ACTION,
					 withLoading: Boolean = false) {
		if (shouldExecute) {
			execute({
				observable
					.compose(observableLoadingStream())
					.let { if (withLoading) it.compose(observableLoading()) else it }
					.subscribe(onNext, onError, onComplete)
			})
		}
	}

	/**
	 * Задать подписку на функцию реализованную на Single. Результат приходит в [onSuccess].
	 */
	protected fun <T> executeExclusively(observable: Single<T>,
					 onSuccess: Consumer<T> = Functions.emptyConsumer(),
					 onError: Consumer<Throwable> = errorConsumer,
					 withLoading: Boolean = false) {
		if (shouldExecute) {
			execute({
				observable
					.compose(singleLoadingStream())
					.let { if (withLoading) it.compose(singleLoading()) else it }
					.subscribe(onSuccess, onError)
			})
		}
	}

	companion object {
		/**
		 * Request code of the progress screen. A RESULT_CANCELED with this code cancels the
		 * loading subscription.
		 */
		private const val REQUEST_PROGRESS = 100
		private const val NO_REQUEST_CODE = -1
	}
}
