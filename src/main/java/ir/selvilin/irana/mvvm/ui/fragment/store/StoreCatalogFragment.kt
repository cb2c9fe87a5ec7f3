/*
 * Runs a store screen inside one fragment that switches among four panels by toggling view
 * visibility in showPanel: product grid, product detail, cart with address and shipping choice,
 * and order list. Every server call goes through the injected repository in a coroutine, and its
 * Result is branched with onSuccess/onFailure or getOrNull, with most failures ending in a toast.
 * The cart, shipping and checkout steps all read and rewrite a set of shared fields: the last
 * cart, selected address id, shipping code and price, cached addresses, and the province and city
 * lists. Checkout is handed to BuyTileBottomFragment with a TileAdapterModel built from those
 * fields. Search typing is debounced through a main-thread Handler, and view-bound state is reset
 * in onDestroyView.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.address.ShopAddressProvince
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressDto
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressUpsertRequest
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartPutItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartView
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreMediaItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderLine
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderListItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductDetail
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductListItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReturnLineBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReviewItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreSkuItem
import ir.selvilin.irana.mvvm.data.repository.store.StoreCatalogRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class StoreCatalogFragment : Hilt_StoreCatalogFragment() {


    /**
     * Every network call in this class goes through this repository, and each call is made from
     * inside a coroutine.
     */
    @Inject lateinit var repository: StoreCatalogRepository

    private lateinit var productAdapter: StoreProductAdapter
    private lateinit var cartAdapter: StoreCartLineAdapter
    private lateinit var addressAdapter: ir.selvilin.irana.mvvm.ui.fragment.store.StoreAddressAdapter
    private lateinit var galleryPagerAdapter: StoreGalleryPagerAdapter

    /**
     * Default header title, replaced in onCreate by the title argument when that argument is not
     * blank.
     */
    private var headerTitle = "فروشگاه"
    private var categoryId = 0
    /**
     * Id of an order to show once the view is built. showOrders sets it back to 0 after use, so
     * the order opens only once.
     */
    private var openOrderId = 0

    /**
     * Tracks the visible panel. loadCatalog and CatalogReloadRunnable check it, so results that
     * arrive late do not show the empty label or reload the list while another panel is up.
     */
    private var panel = Panel.LIST
    /**
     * Last cart returned by the server. addSku, changeQty, the shipping rows and startCheckout all
     * build on it, so every cart write stores its response here.
     */
    private var cart: StoreCartView? = null
    /**
     * Kept so that views inflated later, such as SKU rows and the review button, can be tinted
     * with the current colours.
     */
    private var accent: StoreAccentColors.Pair? = null
    /**
     * Kept so the address click handler can resubmit the same list with a new selection without
     * refetching it.
     */
    private var cachedAddresses: List<StoreAddressDto> = emptyList()
    /**
     * 0 means no address is chosen. A positive id is sent with cart writes and shipping-method
     * queries.
     */
    private var selectedAddressId = 0
    /**
     * An empty code means no method is chosen, and startCheckout refuses to continue while the
     * cart needs shipping.
     */
    private var shippingCode = ""
    /**
     * Same units as the cart subtotal, so it is divided by 10 for display like every other amount.
     */
    private var shippingPrice = 0L

    companion object {
        /**
         * Only orders with this status count when deciding whether the user may review a product.
         */
        private const val ORDER_STATUS_DELIVERED = 5
        /**
         * Delay after the last keystroke before the catalog is reloaded.
         */
        private const val SEARCH_DEBOUNCE_MS = 450L

        /**
         * A categoryId of 0 means no category filter, and an openOrderId of 0 means no order to
         * open.
         */
        fun newInstance(title: String?, categoryId: Int = 0, openOrderId: Int = 0) =
            StoreCatalogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putInt("categoryId", categoryId)
                    putInt("openOrderId", openOrderId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        headerTitle = arguments?.getString("title")?.takeIf { it.isNotBlank() } ?: "فروشگاه"
        // Bundle.getInt returns 0 for a missing key, which matches the "not set" meaning used
        // everywhere else.
        categoryId = arguments?.getInt("categoryId") ?: 0
        openOrderId = arguments?.getInt("openOrderId") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_store_catalog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes this screen's title into the shared schema object used for the header.
        AppSchema.getInstance().headerTitle = headerTitle

        // Tapping a grid item fetches the full product and opens the detail panel.
        productAdapter = StoreProductAdapter { item -> loadProductDetail(item, view) }
        // Both callbacks route through changeQty. Removing a line is a quantity of 0, which
        // changeQty filters out before writing the cart.
        cartAdapter = StoreCartLineAdapter(
            { line, qty -> changeQty(view, line.skuId, qty) },
            { line -> changeQty(view, line.skuId, 0) },
        )
        // Selecting an address redraws the highlight from the cached list, then reloads shipping
        // methods, because the methods offered depend on the address.
        addressAdapter = ir.selvilin.irana.mvvm.ui.fragment.store.StoreAddressAdapter { a ->
            selectedAddressId = a.id
            addressAdapter.submit(cachedAddresses, selectedAddressId); loadShippingMethods(view)
        }
        galleryPagerAdapter = StoreGalleryPagerAdapter()
        // Tapping a thumbnail moves the pager, and the page callback below moves the highlight, so
        // the two stay in step in both directions.
        val thumbAdapter = ir.selvilin.irana.mvvm.ui.fragment.store.StoreGalleryThumbAdapter(ThumbSelectHandler(view, this))
        // Stored in a field so ThumbSelectHandler can reach it through the fragment.
        galleryThumbAdapter = thumbAdapter

        view.findViewById<RecyclerView>(R.id.rvStoreCatalog).apply {
            // Two-column product grid.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = productAdapter
        }
        view.findViewById<RecyclerView>(R.id.rvStoreCartLines).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = cartAdapter
            isNestedScrollingEnabled = false
        }
        view.findViewById<RecyclerView>(R.id.rvStoreAddresses).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = addressAdapter
            isNestedScrollingEnabled = false
        }
        view.findViewById<ViewPager2>(R.id.vpStoreGallery).apply {
            adapter = galleryPagerAdapter
        }
        view.findViewById<RecyclerView>(R.id.rvStoreGalleryThumbs).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = thumbAdapter
        }
        view.findViewById<ViewPager2>(R.id.vpStoreGallery).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = thumbAdapter.select(position)
        })

        view.findViewById<FloatingActionButton>(R.id.fabStoreCart).setOnClickListener { showCart(view) }
        view.findViewById<TextView>(R.id.btnStoreOrders).setOnClickListener { showOrders(view) }
        view.findViewById<ImageButton>(R.id.btnStoreBack).setOnClickListener { showList(view) }
        // The search button drops any pending debounced reload so the catalog is not loaded twice,
        // then loads it at once.
        view.findViewById<ImageButton>(R.id.btnStoreSearch).setOnClickListener {
            searchRunnable?.let { searchHandler.removeCallbacks(it) }
            loadCatalog(view)
        }
        view.findViewById<EditText>(R.id.etStoreSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit removes the pending runnable and posts a new one. Typing three letters 200
            // ms apart triggers a single load, 450 ms after the last letter.
            override fun afterTextChanged(s: Editable?) {
                searchRunnable?.let { searchHandler.removeCallbacks(it) }
                searchRunnable = CatalogReloadRunnable(this@StoreCatalogFragment, view).also {
                    searchHandler.postDelayed(it, SEARCH_DEBOUNCE_MS)
                }
            }
        })
        view.findViewById<TextView>(R.id.btnStoreContinueCheckout).setOnClickListener { startCheckout(view) }
        // Toggles the new-address form open and closed.
        view.findViewById<TextView>(R.id.btnStoreAddAddress).setOnClickListener {
            val box = view.findViewById<LinearLayout>(R.id.boxStoreAddressForm)
            box.visibility = if (box.isVisible) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.btnStoreSaveAddress).setOnClickListener { saveAddress(view) }
        // Guarded by addressFormWired, so repeated calls for the same view do nothing.
        wireAddressProvinceCity(view)

        // The accent is applied once now and again on every toolbar colour change for as long as
        // the view lives.
        val initialAccent = StoreAccentColors.resolve(requireContext(), mainViewModel.toolbarColor.value)
        applyAccent(view, initialAccent)
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            applyAccent(view, StoreAccentColors.resolve(requireContext(), color))
        }
        // Initial grid load and cart badge.
        loadCatalog(view)
        refreshCartBadge(view)
        // openOrderId is cleared so a later onViewCreated does not open the same order again.
        // onCreate re-reads it only when the fragment is created. showOrders fills the row list,
        // then calls showPushedOrder, which writes the order's lines into tvStoreOrders.
        if (openOrderId > 0) {
            showOrders(view)
        }
    }

    /**
     * Saves the pair into accent, then tints the cart button, search button and accent buttons.
     * The back button and the orders label are set to black whatever the accent is.
     */
    private fun applyAccent(view: View, colors: StoreAccentColors.Pair) {
        accent = colors
        val bg = ColorStateList.valueOf(colors.background)
        val fg = ColorStateList.valueOf(colors.foreground)
        val fab = view.findViewById<FloatingActionButton>(R.id.fabStoreCart)
        fab.backgroundTintList = bg
        fab.imageTintList = fg
        // Raising the badge keeps it drawn above its siblings after the button tint changes.
        view.findViewById<TextView>(R.id.tvStoreCartBadge).apply {
            bringToFront()
            (parent as? ViewGroup)?.invalidate()
        }
        view.findViewById<TextView>(R.id.btnStoreContinueCheckout).tintAccentTextButton(colors)
        // The review button is looked up inside its form box, and the ?. call skips tinting when
        // it is not found.
        view.findViewById<View>(R.id.boxStoreReviewForm).findViewById<TextView>(R.id.btnStoreReview)
            ?.tintAccentTextButton(colors)
        view.findViewById<TextView>(R.id.btnStoreSaveAddress).tintAccentTextButton(colors)

        view.findViewById<ImageButton>(R.id.btnStoreSearch).apply {
            backgroundTintList = bg
            imageTintList = fg
        }
        view.findViewById<ImageButton>(R.id.btnStoreBack).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.black))
        view.findViewById<TextView>(R.id.btnStoreAddAddress).setTextColor(colors.background)
        view.findViewById<TextView>(R.id.btnStoreOrders).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.black),
        )
    }

    private fun android.widget.TextView.tintAccentTextButton(colors: StoreAccentColors.Pair) {
        backgroundTintList = ColorStateList.valueOf(colors.background)
        setTextColor(colors.foreground)
    }

    /**
     * The four mutually exclusive panels this fragment can show.
     */
    enum class Panel { LIST, DETAIL, CART, ORDERS }

    /**
     * Shows exactly one content box for the chosen panel. The search box appears only on LIST, the
     * back button appears on every panel but LIST, and the cart button is hidden on CART.
     */
    private fun showPanel(view: View, p: Panel) {
        panel = p
        val list = view.findViewById<RecyclerView>(R.id.rvStoreCatalog)
        list.isVisible = p == Panel.LIST
        view.findViewById<View>(R.id.boxStoreSearch).isVisible = p == Panel.LIST
        view.findViewById<View>(R.id.boxStoreDetail).isVisible = p == Panel.DETAIL
        view.findViewById<View>(R.id.boxStoreCart).isVisible = p == Panel.CART
        view.findViewById<View>(R.id.boxStoreOrders).isVisible = p == Panel.ORDERS
        view.findViewById<ImageButton>(R.id.btnStoreBack).isVisible = p != Panel.LIST
        view.findViewById<View>(R.id.fabStoreCartWrap).isVisible = p != Panel.CART
        // Leaving the list hides the empty label. Returning to the list does not show it again;
        // only loadCatalog does.
        if (p != Panel.LIST) view.findViewById<TextView>(R.id.tvStoreEmpty).isVisible = false
        view.findViewById<TextView>(R.id.tvStoreCartBadge).bringToFront()
    }

    /**
     * Returning to the list reloads the grid and badge, because the cart or search text may have
     * changed meanwhile.
     */
    private fun showList(view: View) {
        showPanel(view, Panel.LIST)
        loadCatalog(view)
        refreshCartBadge(view)
    }

    /**
     * Current catalog request, kept so that a newer request can cancel it.
     */
    private var catalogJob: Job? = null

    /**
     * Reads the trimmed search text and cancels any earlier request, so a slower older response
     * cannot overwrite newer results. A category of 0 and an empty query are sent as null, meaning
     * no filter.
     */
    private fun loadCatalog(view: View) {
        val empty = view.findViewById<TextView>(R.id.tvStoreEmpty)
        val q = view.findViewById<EditText>(R.id.etStoreSearch).text?.toString()?.trim().orEmpty()
        catalogJob?.cancel()
        catalogJob = viewLifecycleOwner.lifecycleScope.launch {
            repository.products(
                categoryId.takeIf { it > 0 },
                q.ifEmpty { null },
                null,
            ).onSuccess { items ->
                productAdapter.submit(items)
                // Results that arrive after the user has opened another panel fill the grid but do
                // not show the empty label.
                empty.isVisible = items.isEmpty() && panel == Panel.LIST
                empty.text = "کالایی منتشر نشده است"
            }.onFailure {
                // A failure shows the label with the error message, falling back to a generic
                // text.
                empty.isVisible = true
                empty.text = it.message ?: "خطا در دریافت کالا"
            }
        }
    }

    /**
     * Fills the detail panel: gallery, one row per SKU with an add button, a review summary, and a
     * review form that is shown only after an eligibility check.
     */
    private fun showDetail(view: View, p: StoreProductDetail) {
        showPanel(view, Panel.DETAIL)
        view.findViewById<TextView>(R.id.tvStoreDetailTitle).text = p.title
        view.findViewById<TextView>(R.id.tvStoreDetailDesc).text = p.description.orEmpty()
        // Null URLs are dropped, and the thumbnail strip shows only when there are at least two
        // images.
        val urls = galleryUrls(p).filterNotNull()
        galleryPagerAdapter.submit(urls)
        galleryThumbAdapter.submit(urls, 0)
        view.findViewById<RecyclerView>(R.id.rvStoreGalleryThumbs).isVisible = urls.size > 1
        val skusBox = view.findViewById<LinearLayout>(R.id.boxStoreSkus)
        skusBox.removeAllViews()
        // Falls back to resolving the toolbar colour directly if applyAccent has not yet stored a
        // pair.
        val a = accent ?: StoreAccentColors.resolve(requireContext(), mainViewModel.toolbarColor.value)
        val inflater = LayoutInflater.from(requireContext())
        p.skus.orEmpty().forEach { sku ->
            val row = inflater.inflate(R.layout.item_store_sku_row, skusBox, false)
            // The row label falls back from title to code to a generic label.
            row.findViewById<TextView>(R.id.tvSkuTitle).text = sku.title ?: sku.code ?: "تنوع"
            // Amounts are divided by 10 before formatting; for example, 250000 is shown as 25,000
            // in fa-IR digits.
            row.findViewById<TextView>(R.id.tvSkuPrice).text = "${money.format(sku.price / 10.0)}"
            val btnAdd = row.findViewById<TextView>(R.id.btnSkuAdd)
            val oos = row.findViewById<TextView>(R.id.tvSkuOos)
            // Out-of-stock SKUs show the out-of-stock label instead of an add button.
            if (sku.inStock) {
                btnAdd.isVisible = true
                oos.isVisible = false
                btnAdd.tintAccentTextButton(a)
                btnAdd.setOnClickListener { addSku(view, sku) }
            } else {
                btnAdd.isVisible = false
                oos.isVisible = true
            }
            skusBox.addView(row)
        }
        val r = p.reviews
        view.findViewById<TextView>(R.id.tvStoreReviews).apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_600))
            textSize = 12f
            // When there are no reviews, a hint is shown. Otherwise the text is the average and
            // count, followed by one line per review formatted by ReviewSummary.
            text = if (r == null || r.count == 0) {
                "هنوز نظری نیست. فقط بعد از تحویل سفارش می‌توانید نظر بدهید."
            } else {
                "میانگین ★${r.average} (${r.count})\n" +
                    r.items.orEmpty().joinToString("\n", transform = ReviewSummary)
            }
        }
        // The form starts hidden, so it never appears before the eligibility check below has
        // finished.
        val reviewBox = view.findViewById<View>(R.id.boxStoreReviewForm)
        reviewBox.isVisible = false
        viewLifecycleOwner.lifecycleScope.launch {
            val canReview = userCanReviewProduct(p.id)
            // The check suspends across network calls, so the fragment may have been detached by
            // the time it returns.
            if (!isAdded) return@launch
            reviewBox.isVisible = canReview
            if (!canReview) return@launch
            val rb = view.findViewById<RatingBar>(R.id.rbStoreReview)
            // The rating bar starts at five stars.
            rb.rating = 5f
            view.findViewById<TextView>(R.id.btnStoreReview).apply {
                accent?.let { tintAccentTextButton(it) }
                setOnClickListener {
                    // The rating is truncated to an integer and capped at 5, and anything below 1
                    // is rejected with a toast.
                    val stars = rb.rating.toInt().coerceAtMost(5)
                    if (stars < 1) {
                        toast("امتیاز را انتخاب کنید")
                        return@setOnClickListener
                    }
                    val body = view.findViewById<EditText>(R.id.etStoreReviewBody).text?.toString()
                    // On submit, delivered orders are scanned in list order. The first one
                    // containing this product supplies the order id and SKU id sent with the
                    // review. If none matches, only a toast is shown.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val orders = repository.orders().getOrNull().orEmpty()
                            .filter { it.status == ORDER_STATUS_DELIVERED }
                        for (o in orders) {
                            val detail = repository.order(o.id).getOrNull() ?: continue
                            val item = detail.items.orEmpty().firstOrNull { it.productId == p.id } ?: continue
                            submitReview(p, stars, body.orEmpty(), view, o.id, item.skuId)
                            return@launch
                        }
                        toast("فقط بعد از تحویل سفارش می‌توانید نظر بدهید")
                    }
                }
            }
        }
    }

    /**
     * A failed order-list fetch counts as no orders, so the result is false. Otherwise the
     * delivered orders are checked in parallel for a line with this product.
     */
    private suspend fun userCanReviewProduct(productId: Int): Boolean {
        val orders = repository.orders().getOrNull().orEmpty()
        val delivered = orders.filter { it.status == ORDER_STATUS_DELIVERED }
        if (delivered.isEmpty()) return false
        // Each delivered order's detail is fetched in parallel, and `coroutineScope` waits for
        // every request to finish before returning. A failed fetch counts as false.
        return coroutineScope {
            userCanReviewProductCoroutine(this, delivered, this@StoreCatalogFragment, productId)
        }
    }

    /**
     * Sorts cover images first and then by sort order, resolves each URL and drops blank ones. For
     * example, media sorted 2 (cover), 1, and 0 (cover) come out as 0, 2, 1.
     */
    private fun galleryUrls(p: StoreProductDetail): List<String?> {
        val ordered = p.media.orEmpty()
            .sortedWith(GalleryThenByComparator(GalleryCoverComparator()))
            .mapNotNull { StoreMediaUrl.resolve(it.url) }
            .filter { it.isNotBlank() }
        // With no usable media, the result is a single entry holding the resolved cover URL, which
        // may be null and is then removed by the caller.
        return ordered.ifEmpty {
            listOf(StoreMediaUrl.resolve(p.coverUrl))
        }
    }

    /**
     * The cart panel is shown at once, and its content fills in when the fetch returns.
     */
    private fun showCart(view: View) {
        showPanel(view, Panel.CART)
        viewLifecycleOwner.lifecycleScope.launch {
            repository.cart().onSuccess { c ->
                cart = c
                // An address id already saved on the server cart becomes the selection when it is
                // positive.
                c.addressId?.takeIf { it > 0 }?.let { selectedAddressId = it }
                bindCart(view, c)
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Lists the lines, updates the badge and writes totals. For example, a subtotal of 1,000,000,
     * a discount of 100,000 and shipping of 200,000 give a payable amount of 1,100,000 / 10 =
     * 110,000.
     */
    private fun bindCart(view: View, c: StoreCartView) {
        val items = c.items.orEmpty()
        cartAdapter.submit(items)
        view.findViewById<TextView>(R.id.tvStoreCartEmpty).isVisible = items.isEmpty()
        val totalQty = items.sumOf { it.qty }
        updateBadge(view, totalQty)
        // Shipping counts only when the cart needs it. The shipping line is written only when its
        // price is above 0.
        val ship = if (c.needsShipping) shippingPrice else 0L
        view.findViewById<TextView>(R.id.tvStoreCartTotals).text = buildString {
            append("جمع اقلام: ${money.format(c.subtotal / 10.0)} تومان")
            if (c.needsShipping && ship > 0) {
                append("\nهزینه ارسال: ${money.format(ship / 10.0)} تومان")
            }
            append("\nمبلغ قابل پرداخت: ${money.format((c.subtotal - c.discount + ship) / 10.0)} تومان")
        }
        val addrBox = view.findViewById<LinearLayout>(R.id.boxStoreAddress)
        if (c.needsShipping) {
            addrBox.isVisible = true
            // Loading addresses goes on to load shipping methods once an address is selected.
            loadAddresses(view)
        } else {
            addrBox.isVisible = false
            // A cart that needs no shipping clears any earlier method, so checkout sends "none"
            // and 0.
            shippingCode = ""
            shippingPrice = 0L
        }
        accent?.let { view.findViewById<TextView>(R.id.btnStoreContinueCheckout).tintAccentTextButton(it) }
    }

    private fun loadAddresses(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            repository.addresses().onSuccess { list ->
                cachedAddresses = list
                // When no address is selected yet, the first one in the list is chosen.
                if (selectedAddressId <= 0 && list.isNotEmpty()) selectedAddressId = list.first().id
                addressAdapter.submit(list, selectedAddressId)
                if (selectedAddressId > 0) loadShippingMethods(view)
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Rebuilds the shipping-method rows for the selected address and keeps shippingCode and
     * shippingPrice matching one of the offered methods.
     */
    private fun loadShippingMethods(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            repository.shippingMethods(selectedAddressId.takeIf { it > 0 })
                .onSuccess { methods ->
                    val box = view.findViewById<LinearLayout>(R.id.boxStoreShipping)
                    box.removeAllViews()
                    if (methods.isEmpty()) {
                        // Clearing the code here makes startCheckout refuse a cart that needs
                        // shipping.
                        shippingCode = ""
                        shippingPrice = 0L
                        box.addView(TextView(requireContext()).apply {
                            text = "روش ارسالی برای این آدرس تعریف نشده است."
                            setPadding(8, 12, 8, 12)
                        })
                        return@onSuccess
                    }
                    // previousPrice lets the totals be redrawn only when the price changes.
                    // bindCart reloads addresses and so calls this method again, and on that
                    // second pass the price is equal, which ends the cycle.
                    val previousPrice = shippingPrice
                    // Fall back to the first method when the current choice is not offered
                    if (methods.none { it.code == shippingCode }) {
                        // A method without a code is stored as "none".
                        shippingCode = methods.first().code ?: "none"
                        shippingPrice = methods.first().price
                    } else {
                        shippingPrice = methods.first { it.code == shippingCode }.price
                    }
                    // Totals are redrawn when the selected method's price changed.
                    if (shippingPrice != previousPrice) cart?.let { bindCart(view, it) }
                    // One tappable row per method, with a filled circle marking the selected one
                    // and a hollow circle for the others.
                    methods.forEach { m ->
                        val selected = m.code == shippingCode
                        box.addView(TextView(requireContext()).apply {
                            text = buildString {
                                append(if (selected) "● " else "○ ")
                                append(m.title ?: m.code)
                                append("  ")
                                append(money.format(m.price / 10.0))
                                append(" تومان")
                            }
                            setPadding(8, 16, 8, 16)
                            // A tap stores the choice, rebuilds the rows so the markers move, and
                            // redraws the cart totals with the new price.
                            setOnClickListener {
                                shippingCode = m.code ?: "none"
                                shippingPrice = m.price
                                loadShippingMethods(view)
                                cart?.let { bindCart(view, it) }
                            }
                        })
                    }
                }.onFailure { toast(it.message) }
        }
    }

    /**
     * Set once the province and city pickers are wired for the current view, and reset in
     * onDestroyView so a new view is wired again.
     */
    private var addressFormWired = false
    private var selectedProvince: ShopAddressProvince? = null
    /**
     * Cities use the same model type as provinces.
     */
    private var selectedCity: ShopAddressProvince? = null
    private var provinceList: List<ShopAddressProvince> = emptyList()
    private var cityList: List<ShopAddressProvince> = emptyList()

    /**
     * Starts loading provinces in the background and keeps the city picker disabled and faded
     * until a province with cities has been loaded.
     */
    private fun wireAddressProvinceCity(view: View) {
        // Wiring runs only once per view, so listeners and the province load are not repeated.
        if (addressFormWired) return
        addressFormWired = true
        val provinceTv = view.findViewById<TextView>(R.id.tvAddrProvince)
        val cityTv = view.findViewById<TextView>(R.id.tvAddrCity)
        provinceTv.applyRtlPickerStyle()
        cityTv.applyRtlPickerStyle()
        cityTv.isEnabled = false
        cityTv.alpha = 0.5f
        viewLifecycleOwner.lifecycleScope.launch {
            repository.provinces().onSuccess { provinceList = it }.onFailure { toast(it.message) }
        }
        provinceTv.setOnClickListener {
            // An empty list means the first load failed or has not returned yet, so provinces are
            // fetched again and the picker opens on success.
            if (provinceList.isEmpty()) {
                viewLifecycleOwner.lifecycleScope.launch {
                    wireAddressProvinceCityCoroutine(this@StoreCatalogFragment, view)
                }
            } else {
                showProvincePicker(view)
            }
        }
        cityTv.setOnClickListener {
            if (!cityTv.isEnabled) {
                toast(getString(R.string.select_province_first))
                return@setOnClickListener
            }
            if (cityList.isEmpty()) {
                toast("شهری برای این استان نیست")
                return@setOnClickListener
            }
            showCityPicker(view)
        }
    }

    /**
     * Picking a province clears the selected city, resets the city field to its hint and disabled
     * state, and loads that province's cities.
     */
    private fun showProvincePicker(view: View) {
        val names = provinceList.map { it.text }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_province)
            .setItems(names) { _, i ->
                val p = provinceList.getOrNull(i) ?: return@setItems
                selectedProvince = p
                selectedCity = null
                view.findViewById<TextView>(R.id.tvAddrProvince).bindRtlPickerText(p.text)
                val cityTv = view.findViewById<TextView>(R.id.tvAddrCity).apply {
                    text = ""
                    hint = "انتخاب شهر"
                    applyRtlPickerStyle()
                    isEnabled = false
                    alpha = 0.5f
                }
                cityList = emptyList()
                // City picking is enabled only after a successful load with cities. On failure it
                // stays disabled.
                loadCities(p, cityTv)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Picking a city stores it and shows its name in the field.
     */
    private fun showCityPicker(view: View) {
        val names = cityList.map { it.text }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_city)
            .setItems(names) { _, i ->
                val c = cityList.getOrNull(i) ?: return@setItems
                selectedCity = c
                view.findViewById<TextView>(R.id.tvAddrCity).bindRtlPickerText(c.text)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Forces right-aligned, right-to-left layout on the picker fields.
     */
    private fun TextView.applyRtlPickerStyle() {
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        textDirection = View.TEXT_DIRECTION_RTL
        textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    private fun TextView.bindRtlPickerText(value: String?) {
        applyRtlPickerStyle()
        text = value
    }

    /**
     * Validates the form and upserts the address. With no first or last name, a title of "Home"
     * becomes first name "Home" and last name "."; when the title is empty too, a generic label is
     * used.
     */
    private fun saveAddress(view: View) {
        val title = view.findViewById<EditText>(R.id.etAddrTitle).text?.toString()?.trim().orEmpty()
        val first = view.findViewById<EditText>(R.id.etAddrFirstName).text?.toString()?.trim().orEmpty()
        val last = view.findViewById<EditText>(R.id.etAddrLastName).text?.toString()?.trim().orEmpty()
        // Without a recipient name, the address title (or a generic label) is used instead
        val (stFirst, stLast) = if (first.isEmpty() && last.isEmpty())
            (title.ifBlank { "گیرنده" }) to "."
        else first to last
        // Uses the picked province if there is one, otherwise any non-empty text already in the
        // field. City follows the same rule.
        val province = selectedProvince?.text
            ?: view.findViewById<TextView>(R.id.tvAddrProvince).text?.toString()?.trim().orEmpty().takeIf { it.isNotEmpty() }
        val city = selectedCity?.text
            ?: view.findViewById<TextView>(R.id.tvAddrCity).text?.toString()?.trim().orEmpty().takeIf { it.isNotEmpty() }
        // Both a province and a city are required before anything is sent.
        if (province.isNullOrBlank() || city.isNullOrBlank()) {
            toast("استان و شهر را انتخاب کنید")
            return
        }
        // A blank title is sent as null, while phone, line and postal code are sent as typed.
        val req = StoreAddressUpsertRequest(
            title = title.ifBlank { null },
            firstName = stFirst,
            lastName = stLast,
            phone = view.findViewById<EditText>(R.id.etAddrPhone).text?.toString(),
            province = province,
            city = city,
            line = view.findViewById<EditText>(R.id.etAddrLine).text?.toString(),
            postalCode = view.findViewById<EditText>(R.id.etAddrPost).text?.toString(),
        )
        viewLifecycleOwner.lifecycleScope.launch {
            // The saved address becomes the selection. Reloading the list then also reloads
            // shipping methods for it.
            repository.upsertAddress(req).onSuccess { a ->
                selectedAddressId = a.id
                view.findViewById<LinearLayout>(R.id.boxStoreAddressForm).isVisible = false
                toast("آدرس ذخیره شد")
                loadAddresses(view)
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Checks run in order: non-empty cart, then an address, then a shipping method, with the last
     * two only when shipping is needed. The first failing check writes its message and stops.
     */
    private fun startCheckout(view: View) {
        val c = cart
        val msg = view.findViewById<TextView>(R.id.tvStoreCheckoutMsg)
        if (c == null || c.items.orEmpty().isEmpty()) {
            msg.text = "سبد خالی است"
            return
        }
        if (c.needsShipping) {
            if (selectedAddressId <= 0) {
                msg.text = "انتخاب آدرس ارسال الزامی است"
                return
            }
            if (shippingCode.isBlank()) {
                msg.text = "انتخاب روش ارسال الزامی است"
                return
            }
        }
        msg.text = ""
        // Shipping is not included in the price; it is passed separately. The clamp turns a
        // discount larger than the subtotal into 0.
        val net = (c.subtotal - c.discount).coerceAtLeast(0L)
        val model = TileAdapterModel().apply {
            title = "پرداخت سفارش فروشگاه"
            price = net
            tags = "STORE_CHECKOUT"
            buyKind = "store"
            // Without shipping, the payment model gets no address, the code "none" and a shipping
            // amount of 0.
            storeAddressId = if (c.needsShipping) selectedAddressId else null
            storeShippingCode = if (c.needsShipping) shippingCode else "none"
            storeShippingRial = if (c.needsShipping) shippingPrice else 0L
            formPayBank = true
            formPayWallet = true
            formAllowDiscount = true
        }
        // Opens the payment sheet with the shared view model.
        BuyTileBottomFragment.newInstance(model, mainViewModel)
            .show(parentFragmentManager, "StoreBuyTile")
    }

    /**
     * Lists the user's orders as text rows. Rows with a returnable status start a return request
     * when tapped.
     */
    private fun showOrders(view: View) {
        showPanel(view, Panel.ORDERS)
        viewLifecycleOwner.lifecycleScope.launch {
            repository.orders().onSuccess { orders ->
                view.findViewById<TextView>(R.id.tvStoreOrders).text =
                    if (orders.isEmpty()) "سفارشی ندارید"
                    else "برای مرجوعی سفارش ارسال‌شده یا تحویل‌شده را لمس کنید"
                val box = view.findViewById<LinearLayout>(R.id.boxStoreOrderRows)
                box.removeAllViews()
                orders.forEach { o ->
                    val returnable = o.status == 4 || o.status == 5
                    box.addView(TextView(requireContext()).apply {
                        // Each row shows the order id, the numeric status, the tracking code and,
                        // when returnable, a return marker.
                        text = "#${o.id} وضعیت ${o.status}  ${o.trackingCode.orEmpty()}${if (returnable) "  — مرجوعی" else ""}"
                        setPadding(8, 20, 8, 20)
                        if (returnable) setOnClickListener { requestReturn(o.id) }
                    })
                }
            }.onFailure {
                view.findViewById<TextView>(R.id.tvStoreOrders).text = it.message ?: "خطا"
            }
            // This runs after both success and failure of the list fetch, so a pushed order still
            // opens. It is then cleared.
            if (openOrderId > 0) {
                showPushedOrder(view, openOrderId)
                openOrderId = 0
            }
        }
    }

    /**
     * Replaces the orders text with a header and one line per item, formatted by OrderLineText. A
     * failure leaves the text unchanged.
     */
    private fun showPushedOrder(view: View, orderId: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            repository.order(orderId).onSuccess { d ->
                val lines = d.items.orEmpty().joinToString("\n", transform = OrderLineText)
                view.findViewById<TextView>(R.id.tvStoreOrders).text =
                    "سفارش #${d.id} وضعیت ${d.status}\n$lines"
            }
        }
    }

    /**
     * Requests a return of every line in the order at its full quantity, with a fixed reason text.
     * An order with no lines only shows a toast.
     */
    private fun requestReturn(orderId: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            repository.order(orderId).onSuccess { d ->
                val body = d.items.orEmpty().map { StoreReturnLineBody(it.id, it.qty) }
                if (body.isEmpty()) {
                    toast("قلم سفارش نیست")
                    return@onSuccess
                }
                repository.createReturn(orderId, "درخواست از اپ", body)
                    .onSuccess { toast(it) }
                    .onFailure { toast(it.message) }
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Adds one unit of the SKU and sends the whole cart list. For example, with SKU 7 at qty 2,
     * adding SKU 7 sends qty 3, while adding SKU 9 appends it with qty 1.
     */
    private fun addSku(view: View, sku: StoreSkuItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Without a loaded cart the server cart is fetched first, so its lines are kept.
            val current = cart ?: repository.cart().getOrNull() ?: run { toast(null); return@launch }
            val list = current.items.orEmpty().map { StoreCartPutItem(it.skuId, it.qty) }.toMutableList()
            val idx = list.indexOfFirst { it.skuId == sku.id }
            if (idx >= 0) list[idx] = StoreCartPutItem(sku.id, list[idx].qty + 1)
            else list.add(StoreCartPutItem(sku.id, 1))
            // The selected address is sent along when one is set.
            repository.putCart(list, addressId = selectedAddressId.takeIf { it > 0 }).onSuccess {
                cart = it
                // Only the badge and the stored cart change; the cart panel is not rebound here.
                updateBadge(view, it.items.orEmpty().sumOf { x -> x.qty })
                toast("به سبد اضافه شد")
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Rejects a quantity above the known stock; when available is 0 or unknown, no limit is
     * applied. For example, with 3 available, a request for 4 shows a toast and sends nothing.
     */
    private fun changeQty(view: View, skuId: Int, qty: Int) {
        val available = cart?.items.orEmpty().find { it.skuId == skuId }?.available ?: 0
        if (available > 0 && qty > available) {
            toast("حداکثر موجودی $available عدد است")
            return
        }
        // Rebuilds the list from the stored cart with this SKU's quantity replaced. Lines at 0 are
        // dropped, which is how removal works.
        val next = cart?.items.orEmpty()
            .map { StoreCartPutItem(it.skuId, if (it.skuId == skuId) qty else it.qty) }
            .filter { it.qty > 0 }
        viewLifecycleOwner.lifecycleScope.launch {
            repository.putCart(next, addressId = selectedAddressId.takeIf { it > 0 }).onSuccess {
                cart = it
                // The cart is rebound fully, so totals, the badge and addresses all refresh.
                bindCart(view, it)
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Fetches the cart for the badge only. A failure leaves the badge as it is.
     */
    private fun refreshCartBadge(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            repository.cart().onSuccess {
                cart = it
                updateBadge(view, it.items.orEmpty().sumOf { x -> x.qty })
            }
        }
    }

    /**
     * Shows the total quantity on the badge, capped as text, and hides it at 0. For example, 120
     * is shown as "99+".
     */
    private fun updateBadge(view: View, qty: Int) {
        val badge = view.findViewById<TextView>(R.id.tvStoreCartBadge)
        if (qty > 0) {
            badge.isVisible = true
            badge.text = if (qty > 99) "99+" else qty.toString()
            badge.bringToFront()
            (badge.parent as? ViewGroup)?.invalidate()
        } else {
            badge.isVisible = false
        }
    }

    /**
     * A null message falls back to a generic error text.
     */
    private fun toast(msg: String?) {
        Toast.makeText(requireContext(), msg ?: "خطا", Toast.LENGTH_SHORT).show()
    }

    /**
     * The pending debounced reload, if any, kept so it can be removed before a newer one is
     * posted.
     */
    private var searchRunnable: Runnable? = null
    /**
     * Bound to the main looper, so debounced reloads run on the UI thread.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private lateinit var galleryThumbAdapter: StoreGalleryThumbAdapter

    /**
     * Drops any pending search reload so it cannot run against a destroyed view, and clears the
     * wiring flag so the next view wires its pickers again.
     */
    override fun onDestroyView() {
        searchRunnable?.let { searchHandler.removeCallbacks(it) }
        searchRunnable = null
        addressFormWired = false
        super.onDestroyView()
    }


    /**
     * Formats amounts with fa-IR digits and grouping.
     */
    private val money = NumberFormat.getInstance(Locale("fa", "IR"))

    /**
     * The debounced reload posted by the search watcher.
     */
    private class CatalogReloadRunnable(
        private val fragment: StoreCatalogFragment,
        private val root: View,
    ) : Runnable {
        // Skips the reload if the user has left the list panel or the fragment is no longer
        // attached.
        override fun run() {
            if (fragment.panel == Panel.LIST && fragment.isAdded) {
                fragment.loadCatalog(root)
            }
        }
    }

    private fun loadProductDetail(item: StoreProductListItem, root: View) {
        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed. A failure
        // only shows its message.
        viewLifecycleOwner.lifecycleScope.launch {
            repository.product(item.id)
                .onSuccess { detail -> showDetail(root, detail) }
                .onFailure { toast(it.message) }
        }
    }

    /**
     * Handles thumbnail taps by moving the gallery pager and the thumbnail highlight to the tapped
     * index.
     */
    private class ThumbSelectHandler(
        private val root: View,
        private val fragment: StoreCatalogFragment,
    ) : (Int) -> Unit {
        override fun invoke(index: Int) {
            // Smooth-scrolls to the page; the page callback then also calls select for the same
            // index.
            root.findViewById<ViewPager2>(R.id.vpStoreGallery).setCurrentItem(index, true)
            fragment.galleryThumbAdapter.select(index)
        }
    }

    /** Orders cover images before the other gallery items. */
    private class GalleryCoverComparator : Comparator<StoreMediaItem> {
        /**
         * Cover images map to 0 and others to 1, so covers sort first.
         */
        override fun compare(a: StoreMediaItem, b: StoreMediaItem): Int {
            val ca = if (a.isCover) 0 else 1
            val cb = if (b.isCover) 0 else 1
            return compareValues(ca, cb)
        }
    }

    /** Falls back to the item's sort order when the first comparator ties. */
    private class GalleryThenByComparator(private val thisThenBy: Comparator<StoreMediaItem>) : Comparator<StoreMediaItem> {
        /**
         * Ties on the first comparator fall back to ascending sort values.
         */
        override fun compare(a: StoreMediaItem, b: StoreMediaItem): Int {
            val first = thisThenBy.compare(a, b)
            return if (first != 0) first else compareValues(a.sort, b.sort)
        }
    }

    /**
     * Formats one review as its star rating followed by its body, for example "★4  good".
     */
    private object ReviewSummary : (StoreReviewItem) -> CharSequence {
        override fun invoke(r: StoreReviewItem): CharSequence = "★${r.rating}  ${r.body.orEmpty()}"
    }

    /**
     * Formats one order line as product id, quantity and the raw unitPrice value.
     */
    private object OrderLineText : (StoreOrderLine) -> CharSequence {
        override fun invoke(line: StoreOrderLine): CharSequence =
            "کالا ${line.productId} × ${line.qty}  ${line.unitPrice}"
    }

    /**
     * Sends the review, shows the server message, then refetches the product so the detail panel
     * redraws with the new review. Runs in the fragment's own lifecycle scope.
     */
    private fun submitReview(
        product: StoreProductDetail,
        rating: Int,
        body: String,
        root: View,
        orderId: Int,
        skuId: Int,
    ) {
        lifecycleScope.launch {
            repository.createReview(product.id, rating, body, orderId, skuId)
                .onSuccess { toast(it) }
                .onSuccess { repository.product(product.id).onSuccess { d -> showDetail(root, d) } }
                .onFailure { toast(it.message) }
        }
    }

    /**
     * Fetches one order. A failed fetch gives no items and therefore false.
     */
    private suspend fun userCanReviewProduct(
        order: StoreOrderListItem,
        productId: Int,
    ): Boolean {
        val detail = repository.order(order.id).getOrNull()
        return (detail?.items ?: emptyList()).any { it.productId == productId }
    }

    /**
     * Starts one async check per delivered order in the given scope and waits for all of them with
     * awaitAll. The result is true if any order contains the product.
     */
    private suspend fun userCanReviewProductCoroutine(
        scope: CoroutineScope,
        delivered: List<StoreOrderListItem>,
        fragment: StoreCatalogFragment,
        productId: Int
    ): Boolean {
        val results = delivered.map { order ->
            scope.async {
                // A failed fetch is caught here and counts as false.
                fragment.runCatching {
                    userCanReviewProduct(order, productId)
                }.getOrNull() == true
            }
        }.awaitAll()

        return results.any { result -> result }
    }

    /**
     * Loads the cities for a province. The city field is enabled only when the list is non-empty,
     * and a failure leaves it disabled.
     */
    private fun loadCities(province: ShopAddressProvince, tvCity: TextView) {
        lifecycleScope.launch {
            repository.cities(province.id)
                .onSuccess { list ->
                    cityList = list
                    tvCity.isEnabled = list.isNotEmpty()
                    tvCity.alpha = if (list.isNotEmpty()) 1f else 0.5f
                    if (list.isEmpty()) toast("شهری برای این استان نیست")
                }
                .onFailure { toast(it.message) }
        }
    }

    /**
     * Fetches provinces on demand when the list is empty. On success it stores them and opens the
     * picker, or shows a toast if there are none.
     */
    private suspend fun wireAddressProvinceCityCoroutine(
        fragment: StoreCatalogFragment,
        v: View
    ) {
        val result = fragment.repository.provinces()
        result.onSuccess { list ->
            fragment.provinceList = list
            if (list.isEmpty()) fragment.toast("استانی یافت نشد")
            else fragment.showProvincePicker(v)
        }
        result.onFailure { fragment.toast(it.message) }
    }
}
