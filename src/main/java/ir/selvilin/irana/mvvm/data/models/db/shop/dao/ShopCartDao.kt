package ir.selvilin.irana.mvvm.data.models.db.shop.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.cart.ShopCart
import kotlinx.coroutines.flow.Flow

@Dao
interface ShopCartDao {

    /** How many items the cart holds, kept up to date. */
    @Query("SELECT COALESCE(SUM(count), 0) FROM shop_cart")
    fun getProductsCount(): Flow<Int>

    @Query("SELECT * FROM shop_cart")
    suspend fun getCart(): List<ShopCart>

    @Query("SELECT * FROM shop_cart WHERE productId = :productId")
    suspend fun getCartItem(productId: Int): ShopCart?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertCartItem(item: ShopCart)

    @Query("DELETE FROM shop_cart WHERE productId = :productId")
    suspend fun deleteCartItem(productId: Int)

    /**
     * mode "add" puts one more of the product in the cart; any other mode takes one out (the row
     * goes when none is left).
     */
    @Transaction
    suspend fun updateNumberProductsCart(productId: Int, mode: String?) {
        val count = (getCartItem(productId)?.count ?: 0) + if (mode == "add") 1 else -1
        if (count > 0) upsertCartItem(ShopCart(productId, count)) else deleteCartItem(productId)
    }
}
