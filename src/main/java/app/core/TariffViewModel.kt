/*
 * Exposes tariff state and list entries as LiveData. info follows the observed TariffInfoBox
 * field: each new box replaces info with its state and then calls refresh.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData

class TariffViewModel(context: Context, tariffInfoBox: ObservableField<TariffInfoBox>) :
    TariffViewModelBase(context) {
    private val items = MutableState<List<TariffListEntry>>()
    private val info = MutableState<TariffState?>()

    init {
        val onTariffInfoBox: (TariffInfoBox) -> Unit = { box ->
            info.value = box.state
            refresh()
        }
        info.addSource(tariffInfoBox, DispatchingObserver(28, onTariffInfoBox))
    }

    override fun getInfo(): LiveData<TariffState?> = info

    override fun getItems(): LiveData<List<TariffListEntry>> = items
}
