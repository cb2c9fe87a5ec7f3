/*
 * Shows the user's subscription plans: the active plan, other owned plans waiting in a queue, and
 * a list of plans that can be bought through a purchase bottom sheet. When the view is created,
 * the stored profile is read off the main thread. Without a positive user id a login prompt is
 * shown; otherwise SubscriptionViewModel is asked to load. The view model's plans, mine, loading,
 * refreshing and error LiveData drive the UI, and both plans and mine feed the owned-plan header,
 * so each redraw uses the latest value of the other. The inherited mainViewModel toolbar color
 * tints the plan adapter and the empty-state button and is re-applied whenever it changes.
 */
package ir.selvilin.irana.mvvm.ui.fragment.subscription

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.databinding.FragmentSubscriptionBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.applyCommerceOffers
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanMine
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanPublic
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanQueueItem
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import saman.zamani.persiandate.PersianDate

@AndroidEntryPoint(BaseFragment::class)
class SubscriptionFragment : Hilt_SubscriptionFragment(), BaseFragment.CustomLifeCycles {

    companion object {
        private const val ARG_TITLE = "tileTitle"
        private const val ARG_TILE_ID = "sourceTileId"

        /**
         * Both values go into the arguments bundle; onCreate treats a null or blank title the same
         * as a missing one.
         */
        fun newInstance(tileTitle: String? = null, sourceTileId: Int = 0) =
            SubscriptionFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE to tileTitle,
                    ARG_TILE_ID to sourceTileId
                )
            }
    }

    private var _binding: FragmentSubscriptionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: SubscriptionPlanAdapter
    private val viewModel: SubscriptionViewModel by viewModels()
    private var tileTitle: String = "طرح اشتراکی"
    /**
     * Starts as true until checkLoginThenLoad finishes, so observers that fire before the profile
     * check behave as if the user is logged in.
     */
    private var loggedIn: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fallback chain: the argument title, then the shared AppSchema header title, then a fixed
        // text; a blank string at any step counts as missing.
        tileTitle = arguments?.getString(ARG_TITLE)?.takeIf { it.isNotBlank() }
            ?: AppSchema.instance.headerTitle?.takeIf { it.isNotBlank() }
                    ?: "طرح اشتراکی"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSubscriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar color published by mainViewModel wins; colorPrimary is used only while that
        // LiveData holds null.
        val defaultAccent = mainViewModel.toolbarColor.value?:
        ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        // The adapter gets the accent plus a readable text color for it, and every plan click goes
        // to buyPlan.
        adapter = SubscriptionPlanAdapter(
            defaultAccent,
            toolbarTextColor(defaultAccent)
        ) { buyPlan(it) }

        applyButtonColors(defaultAccent)
        binding.rvPlans.layoutManager = LinearLayoutManager(requireContext())
        binding.rvPlans.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { viewModel.load(refresh = true) }
        // The button only acts when logged out; in the logged-in states it is hidden or left
        // unchanged.
        binding.btnEmptyAction.setOnClickListener {
            if (!loggedIn) goLogin()
        }

        // Every row uses the accent, so all rows are rebound with notifyDataSetChanged rather than
        // diffed.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            val resolved = color ?: ContextCompat.getColor(requireContext(), R.color.colorPrimary)
            adapter.accentColor = resolved
            adapter.onAccentColor = toolbarTextColor(resolved)
            applyButtonColors(resolved)
            adapter.notifyDataSetChanged()
        }
        observe()
        restoreHeaderTitle()
        checkLoginThenLoad()
    }

    override fun onCustomResume(bundle: Bundle?) {
        restoreHeaderTitle()
        // Resuming forces a fresh load when the user was logged in at the last check; otherwise
        // login is checked again.
        if (loggedIn) viewModel.load(refresh = true) else checkLoginThenLoad()
    }

    /**
     * Writes the title both to the hosting MainActivity header, when there is one, and to
     * AppSchema.instance.headerTitle, which onCreate reads as a fallback.
     */
    private fun restoreHeaderTitle() {
        (activity as? MainActivity)?.setHeaderTitle(tileTitle)
        AppSchema.instance.headerTitle = tileTitle
    }

    private fun checkLoginThenLoad() {
        // Runs in the view's lifecycle scope, so it is cancelled with the view. The profile read
        // happens on Dispatchers.IO, and any exception becomes null, which counts as logged out.
        viewLifecycleOwner.lifecycleScope.launch {
            val profile = withContext(Dispatchers.IO) {
                try {
                    MApp.database?.getProfileDao()?.getProfile()
                } catch (_: Exception) {
                    null
                }
            }
            // A null profile, a null appUserId or an id of 0 all give loggedIn = false.
            loggedIn = (profile?.appUserId ?: 0) > 0
            // The logged-out state hides the plan list, the current-plan card and the owned list,
            // and turns the empty layout into a login prompt.
            if (!loggedIn) {
                binding.layoutEmpty.visibility = View.VISIBLE
                binding.tvEmpty.text = "برای مشاهده و خرید طرح وارد شوید"
                binding.btnEmptyAction.visibility = View.VISIBLE
                binding.btnEmptyAction.text = "ورود"
                binding.swipeRefresh.visibility = View.GONE
                binding.cardCurrent.visibility = View.GONE
                binding.layoutOtherOwned.visibility = View.GONE
                return@launch
            }
            binding.btnEmptyAction.visibility = View.GONE
            binding.swipeRefresh.visibility = View.VISIBLE
            // The first load is not a refresh; pull-to-refresh and resume pass refresh = true.
            viewModel.load()
        }
    }

    private fun goLogin() {
        startActivity(Intent(requireContext(), WelcomeActivity::class.java))
    }

    private fun applyButtonColors(accent: Int) {
        val customBg = accent
        val customText = toolbarTextColor(accent)
        binding.btnEmptyAction.backgroundTintList = ColorStateList.valueOf(customBg)
        binding.btnEmptyAction.setTextColor(customText)
    }

    /**
     * The header title's text color is preferred, with 0 treated as absent. Otherwise luminance
     * decides: a black accent (luminance 0) gets white text, and a white accent (1.0) gets black.
     */
    private fun toolbarTextColor(accent: Int): Int {
        val fromHeader = activity?.findViewById<TextView>(R.id.tv_main_header_title)
            ?.currentTextColor
        if (fromHeader != null && fromHeader != 0) return fromHeader
        return if (ColorUtils.calculateLuminance(accent) < 0.5) Color.WHITE else Color.BLACK
    }

    private fun observe() {
        viewModel.plans.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list?.toList())
            // The empty layout appears only when the list is null or empty, loading is not true
            // and the user is logged in; an empty list that arrives while loading is true leaves
            // it hidden.
            val isEmpty = list.isNullOrEmpty()
            val showEmpty = isEmpty && viewModel.loading.value != true
            binding.layoutEmpty.visibility = if (showEmpty && loggedIn) View.VISIBLE else View.GONE
            if (loggedIn && showEmpty) {
                binding.tvEmpty.text = "طرحی برای خرید تعریف نشده"
                binding.btnEmptyAction.visibility = View.GONE
            }
            // Uses the current mine value so the header reflects both sources after a plan update.
            bindOwnedHeader(viewModel.mine.value, list)
        }
        viewModel.mine.observe(viewLifecycleOwner) { mine ->
            bindOwnedHeader(mine, viewModel.plans.value)
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.progress.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing ->
            binding.swipeRefresh.isRefreshing = refreshing == true
        }
        viewModel.error.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                // consumeError is called only after a non-blank message has been shown as a toast.
                viewModel.consumeError()
            }
        }
    }

    private fun bindOwnedHeader(mine: CommercePlanMine?, plans: List<CommercePlanPublic>?) {
        bindCurrentCard(mine, plans)
        bindOtherOwned(mine, plans)
    }

    private fun bindCurrentCard(mine: CommercePlanMine?, plans: List<CommercePlanPublic>?) {
        // tvQueue is hidden on every bind; no branch here shows it.
        binding.tvQueue.visibility = View.GONE
        val currentId = mine?.currentProductId
        // A missing mine, a null id or an id of 0 or below hides the card; for example,
        // currentProductId = 0 gives no card.
        if (mine == null || currentId == null || currentId <= 0) {
            binding.cardCurrent.visibility = View.GONE
            return
        }
        binding.cardCurrent.visibility = View.VISIBLE
        binding.tvCurrentTitle.text = mine.currentTitle ?: "طرح فعال"
        // Precedence: lifetime access, then a formatted end date, then a fixed active text.
        binding.tvCurrentMeta.text = when {
            mine.currentIsLifetime -> "دسترسی دائمی"
            !mine.currentEndsAt.isNullOrBlank() -> formatJalaliUntil(mine.currentEndsAt)
            else -> "فعال"
        }

        // Icon and background come from mine first; a blank value falls back to the public plan
        // with the same productId, if it is in the list.
        val plan = plans?.firstOrNull { it.productId == currentId }
        applyCurrentAppearance(
            icon = mine.currentIcon.takeUnless { it.isNullOrBlank() } ?: plan?.icon,
            bgHex = mine.currentBgColor.takeUnless { it.isNullOrBlank() } ?: plan?.bgColor
        )
    }

    private fun bindOtherOwned(mine: CommercePlanMine?, plans: List<CommercePlanPublic>?) {
        // Old rows are removed first because this runs on every plans or mine emission; otherwise
        // rows would pile up.
        binding.layoutOtherOwned.removeAllViews()
        // Only queue items whose status converts to 0 are shown; a null queue yields an empty
        // list.
        val others = (mine?.queue ?: emptyList())
            .filter { it.status.toInt() == 0 }
        // Stays hidden when logged out, even if mine still holds queued items.
        if (!loggedIn || others.isEmpty()) {
            binding.layoutOtherOwned.visibility = View.GONE
            return
        }
        binding.layoutOtherOwned.visibility = View.VISIBLE
        for (item in others) {
            val row = layoutInflater.inflate(
                R.layout.item_subscription_owned,
                binding.layoutOtherOwned,
                false
            )
            // The cast requires the item_subscription_owned root to be a MaterialCardView; any
            // other root throws ClassCastException.
            val card = row as MaterialCardView
            val iv = row.findViewById<ImageView>(R.id.ivOwnedIcon)
            val tvLabel = row.findViewById<TextView>(R.id.tvOwnedLabel)
            val tvTitle = row.findViewById<TextView>(R.id.tvOwnedTitle)
            val tvMeta = row.findViewById<TextView>(R.id.tvOwnedMeta)
            tvTitle.text = item.title?.takeIf { it.isNotBlank() } ?: "طرح"
            tvMeta.text = ownedMeta(item)

            val plan = plans?.firstOrNull { it.productId == item.productId }
            applyOwnedAppearance(
                card = card,
                iv = iv,
                tvLabel = tvLabel,
                tvTitle = tvTitle,
                tvMeta = tvMeta,
                icon = item.icon.takeUnless { it.isNullOrBlank() } ?: plan?.icon,
                bgHex = item.bgColor.takeUnless { it.isNullOrBlank() } ?: plan?.bgColor
            )
            binding.layoutOtherOwned.addView(row)
        }
    }

    /**
     * Precedence: lifetime, then a formatted start date, then a fixed queued text.
     */
    private fun ownedMeta(item: CommercePlanQueueItem): String {
        return when {
            item.isLifetime -> "دسترسی دائمی"
            !item.startsAt.isNullOrBlank() -> formatJalaliFrom(item.startsAt)
            else -> "در صف"
        }
    }

    /**
     * A parsable background fills the card and its stroke, the title gets bestOnColor, and the
     * label and meta get one of two fixed colors depending on whether the title is white. An
     * unparsable or missing color restores a fixed light style, so a recycled state never keeps
     * old colors.
     */
    private fun applyCurrentAppearance(icon: String?, bgHex: String?) {
        val bg = parseHexColor(bgHex)
        if (bg != null) {
            binding.cardCurrent.setCardBackgroundColor(bg)
            binding.cardCurrent.strokeColor = bg
            val onBg = bestOnColor(bg)
            val meta = if (onBg == Color.WHITE) Color.parseColor("#E8E8E8") else Color.parseColor("#6B7073")
            binding.tvCurrentLabel.setTextColor(meta)
            binding.tvCurrentTitle.setTextColor(onBg)
            binding.tvCurrentMeta.setTextColor(meta)
        } else {
            binding.cardCurrent.setCardBackgroundColor(Color.WHITE)
            binding.cardCurrent.strokeColor = Color.parseColor("#E4E8ED")
            binding.tvCurrentLabel.setTextColor(Color.parseColor("#6B7073"))
            binding.tvCurrentTitle.setTextColor(Color.parseColor("#1D1F20"))
            binding.tvCurrentMeta.setTextColor(Color.parseColor("#6B7073"))
        }

        if (!icon.isNullOrBlank()) {
            binding.ivCurrentIcon.visibility = View.VISIBLE
            // Relative icon paths are prefixed with ApiService.getAppFiles(). The case-insensitive
            // "http" check also matches "https".
            val url = if (icon.startsWith("http", true)) icon else ApiService.getAppFiles() + icon
            Glide.with(binding.ivCurrentIcon)
                .load(url)
                .centerCrop()
                .into(binding.ivCurrentIcon)
        } else {
            binding.ivCurrentIcon.visibility = View.GONE
            // Clearing cancels any pending load and drops the previous image from the view.
            Glide.with(binding.ivCurrentIcon).clear(binding.ivCurrentIcon)
        }
    }

    /**
     * Same coloring and icon rules as applyCurrentAppearance, applied to the views of one inflated
     * owned-plan row.
     */
    private fun applyOwnedAppearance(
        card: MaterialCardView,
        iv: ImageView,
        tvLabel: TextView,
        tvTitle: TextView,
        tvMeta: TextView,
        icon: String?,
        bgHex: String?
    ) {
        val bg = parseHexColor(bgHex)
        if (bg != null) {
            card.setCardBackgroundColor(bg)
            card.strokeColor = bg
            val onBg = bestOnColor(bg)
            val meta = if (onBg == Color.WHITE) Color.parseColor("#E8E8E8") else Color.parseColor("#6B7073")
            tvLabel.setTextColor(meta)
            tvTitle.setTextColor(onBg)
            tvMeta.setTextColor(meta)
        } else {
            card.setCardBackgroundColor(Color.WHITE)
            card.strokeColor = Color.parseColor("#E4E8ED")
            tvLabel.setTextColor(Color.parseColor("#6B7073"))
            tvTitle.setTextColor(Color.parseColor("#1D1F20"))
            tvMeta.setTextColor(Color.parseColor("#6B7073"))
        }

        if (!icon.isNullOrBlank()) {
            iv.visibility = View.VISIBLE
            val url = if (icon.startsWith("http", true)) icon else ApiService.getAppFiles() + icon
            Glide.with(iv).load(url).centerCrop().into(iv)
        } else {
            iv.visibility = View.GONE
            Glide.with(iv).clear(iv)
        }
    }

    /**
     * Blank input and strings that Color.parseColor rejects (it throws IllegalArgumentException)
     * both give null, which selects the default style. Surrounding spaces are trimmed first, so "
     * #FF0000 " parses.
     */
    private fun parseHexColor(raw: String?): Int? {
        if (raw.isNullOrBlank()) return null
        return try {
            Color.parseColor(raw.trim())
        } catch (_: Exception) {
            null
        }
    }

    private fun bestOnColor(bg: Int): Int {
        // Uses a 0.55 threshold, slightly higher than toolbarTextColor's 0.5. For example, #808080
        // has a luminance of about 0.22, so it gets white text.
        return if (ColorUtils.calculateLuminance(bg) < 0.55) Color.WHITE else Color.parseColor("#1D1F20")
    }

    /**
     * Converts the parsed instant to a Solar Hijri day, month name and year through PersianDate,
     * adds HH:mm in the device's default time zone, then swaps digits. Both a parse failure and a
     * formatting exception fall back to the fixed active text.
     */
    private fun formatJalaliUntil(raw: String): String {
        val date = parseServerDate(raw) ?: return "فعال"
        return try {
            val persian = PersianDate(date)
            val fmt = SimpleDateFormat("HH:mm", Locale.US)
            val time = fmt.format(date)
            toFaDigits("تا ${persian.shDay} ${persian.monthName} ${persian.shYear}، ساعت $time")
        } catch (_: Exception) {
            "فعال"
        }
    }

    /**
     * Works like formatJalaliUntil but without the time, and falls back to the fixed queued text.
     */
    private fun formatJalaliFrom(raw: String): String {
        val date = parseServerDate(raw) ?: return "در صف"
        return try {
            val persian = PersianDate(date)
            toFaDigits("شروع از ${persian.shDay} ${persian.monthName} ${persian.shYear}")
        } catch (_: Exception) {
            "در صف"
        }
    }

    /**
     * Patterns are tried in order and the first successful parse wins. Offset patterns (XXX, which
     * also accepts Z) come first so explicit zones are honored; the others are read in the
     * device's default zone. parse(String) need not consume the whole text, so the last pattern
     * accepts any text that starts with a date.
     */
    private fun parseServerDate(raw: String): Date? {
        val text = raw.trim()
        if (text.isEmpty()) return null
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )
        for (p in patterns) {
            try {
                return SimpleDateFormat(p, Locale.US).parse(text)
            } catch (_: Exception) {
                // try next
            }
        }
        // Null makes both callers return their fallback text.
        return null
    }

    /**
     * Each ASCII digit is swapped by index ch - '0' into the Persian digit array; for example,
     * "12:05" keeps the colon and maps 1, 2, 0 and 5 to their Persian forms. Every other character
     * is copied unchanged.
     */
    private fun toFaDigits(value: String): String {
        val faDigits = charArrayOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
        return buildString {
            for (ch in value) {
                if (ch in '0'..'9') append(faDigits[ch - '0']) else append(ch)
            }
        }
    }

    private fun buyPlan(plan: CommercePlanPublic) {
        val offers = plan.offers.orEmpty()
        // Plans with no offers, including a null offers list, show a toast and open nothing.
        if (offers.isEmpty()) {
            Toast.makeText(requireContext(), "این طرح قیمت ندارد", Toast.LENGTH_SHORT).show()
            return
        }

        // The model's tags embed the product id, for example COMMERCE_PLAN_7 for productId 7, and
        // applyCommerceOffers attaches the offers to it.
        val model = TileAdapterModel().apply {
            serverId = plan.productId
            title = plan.title ?: "طرح اشتراکی"
            tags = "COMMERCE_PLAN_${plan.productId}"
            parentId = ProductType.PLAN.value
            applyCommerceOffers(offers)
        }

        // The tag check stops a second sheet from being added when taps arrive before the first
        // one is shown.
        if (childFragmentManager.findFragmentByTag("BuyTileBottomFragment") == null) {
            BuyTileBottomFragment.newInstance(model, mainViewModel)
                .show(childFragmentManager, "BuyTileBottomFragment")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding drops references to the destroyed views; any later binding access
        // throws.
        _binding = null
    }

    /**
     * Empty implementations of the remaining CustomLifeCycles hooks.
     */
    override fun onCustomCreate() {}
    override fun onCustomPause() {}
}
