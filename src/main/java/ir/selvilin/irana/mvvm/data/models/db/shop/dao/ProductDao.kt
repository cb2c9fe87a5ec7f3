/*
 * Room DAO for the products table, the shopping list. Rows are chosen by productType or productId,
 * and invoice codes are written onto rows once an invoice exists. All calls are suspend.
 */
package ir.selvilin.irana.mvvm.data.models.db.shop.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailProduct

/**
 * The shopping list (table products): tiles, access groups and score packages the user is about
 * to buy; productType is a ProductType eName.
 */
@Dao
interface ProductDao {

    /**
     * REPLACE on the primary key, with the same effect as addProductToShoppingList.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addToShoppingList(product: Product)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addProductToShoppingList(product: Product)

    @Query("SELECT * FROM products")
    suspend fun getShoppingList(): List<Product>

    @Query("SELECT * FROM products WHERE productType = :productType")
    suspend fun getShoppingProductList(productType: String): List<Product>

    /**
     * Both types in one query, for example "Tile" and "AccessGroup".
     */
    @Query("SELECT * FROM products WHERE productType IN (:tileType, :accessType)")
    suspend fun getTileAccessShopList(tileType: String, accessType: String): List<Product>

    @Query("SELECT * FROM products WHERE productType = :scoreType")
    suspend fun getScoreShopList(scoreType: String): List<Product>

    @Query("DELETE FROM products WHERE id = :id")
    suspend fun deleteProduct(id: Int)

    /**
     * Matches on the primary key; with no such row, nothing changes.
     */
    @Update
    suspend fun updateProduct(product: Product)

    /**
     * Changes every row carrying this productId, not a single row by primary key.
     */
    @Query("UPDATE products SET productCount = :count, productPrice = :price WHERE productId = :productId")
    suspend fun updateScoreProduct(count: Int, price: String, productId: String)

    /**
     * The type names are literal strings; products of other types stay.
     */
    @Query("DELETE FROM products WHERE productType IN ('Tile', 'AccessGroup', 'Score')")
    suspend fun deleteAllAccessAndTileProducts()

    /**
     * Every row with the productId gets the code.
     */
    @Query("UPDATE products SET invoiceId = :invoiceCode WHERE productId = :productId")
    suspend fun setInvoiceId(productId: String, invoiceCode: Int)

    /**
     * Marks the products of a created invoice with its code.
     */
    @Transaction
    suspend fun updateProducts(invoiceProducts: List<InvoiceResDetailProduct>, invoiceCode: Int) {
        // Each identity is used as a productId; one with no row changes nothing. The whole list is
        // written in one transaction.
        invoiceProducts.forEach { setInvoiceId(it.identity, invoiceCode) }
    }
}
