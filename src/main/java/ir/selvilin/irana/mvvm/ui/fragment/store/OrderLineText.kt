package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderLine

private object OrderLineText : (StoreOrderLine) -> CharSequence {
    /**
     * Shows the product id, not a name, with the quantity and unit price.
     */
    override fun invoke(line: StoreOrderLine): CharSequence =
        "کالا ${line.productId} × ${line.qty}  ${line.unitPrice}"
}
