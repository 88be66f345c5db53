package androidx.lifecycle

/**
 * MutableLiveData and the LiveData transforms under their shrunk names.
 */
typealias Q_2 = MutableLiveData<Any?>

object c0_2 {
    @JvmStatic
    fun e(source: LiveData<*>): LiveData<*> = source.distinctUntilChanged()
}
