package ir.selvilin.irana.mvvm.data.models.local.wallet

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One wallet transaction as the wallet screen lists it (table WalletHistory); state tells a charge
 * from a spend.
 */
@Entity(tableName = "WalletHistory")
data class WalletHistory(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    var time: String = "",
    var date: String = "",
    var amount: String = "",
    var state: Int = 0
)
