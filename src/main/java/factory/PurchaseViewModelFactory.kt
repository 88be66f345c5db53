package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.PurchaseRepository
import app.purchase.PurchaseViewModel

/**
 * Builds the purchase screens' view model around the app's billing repository.
 */
class PurchaseViewModelFactory(val repository: PurchaseRepository) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and every request gets a PurchaseViewModel. A request for another type
     * fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PurchaseViewModel(repository) as T
}
