/*
 * Carries out the action for a tile whose eventData is a JSON array of FragmentEventData, choosing
 * the action by the first entry's frgName. Most branches set the header title, store the tile's
 * serverId as the page id, append a history entry and push a screen through the shared
 * fragNavController. Invitation tiles open a bottom sheet instead, and the two meeting branches
 * hand off to MeetingNavigator. AddToShopping reads products from the entry's own eventData, saves
 * each one to the database on the IO dispatcher and then reacts on the main thread according to
 * its type. An frgName that matches no branch does nothing.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonParser

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.eventDataModels.FragmentEventData
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment
import ir.selvilin.irana.mvvm.ui.fragment.invitation.InvitationBottomSheetFragment
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsFragment
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.ui.fragment.wallet.WalletFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavController
import ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator
import ir.selvilin.irana.mvvm.util.meeting.MeetingTileAction
import ir.selvilin.irana.mvvm.util.meeting.MeetingTileActionType

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All work runs in init, so each construction performs the click action once; tile, mainViewModel,
 * context and fragmentManager are inherited from BaseClickEvents.
 */
class FragmentEventClick(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {
    init {
        try {
            // eventData must be a JSON array; an empty array makes fragmentName[0] throw, which
            // the catch at the end logs and then ignores.
            val fragmentName = Gson().fromJson(
                tile.eventData,
                Array<FragmentEventData>::class.java
            ).toList()
            // Only the first array entry is read, so any later entries have no effect.
            when (fragmentName[0].frgName) {
                "Wallet" -> {
                    // Steps run as title, page id, history, then push; if pageHistory is null the
                    // !! throws before the push, but the header title has already changed.
                    setHeaderTitle(tile.title)
                    // The page id is the tile's serverId as text, so serverId 42 becomes "42".
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    // With a null fragNavController the safe call skips navigation without an
                    // error, even though the title and history were already updated.
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(WalletFragment())
                }
                "ShoppingFactors" -> {
                    setHeaderTitle(tile.title)
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(ShoppingFactorsFragment())
                }
                "socialFragment" -> {
                    setHeaderTitle(tile.title)
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(MainSocialFragment())
                }
                "Invitation" -> InvitationBottomSheetFragment(tile).show(
                    fragmentManager,
                    ""
                )
                "NOTIFICATION_FRAGMENT" -> {
                    setHeaderTitle(tile.title)
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(NotificationListFragment())
                }
                "conferenceMenagementFragment" -> {
                    // Opens the tile's own meetings with creation allowed, unlike
                    // conferenceListFragment, which asks for invitations.
                    MeetingNavigator.routeMeetingTile(
                        mainViewModel = mainViewModel,
                        context = context,
                        tile = tile,
                        action = MeetingTileAction(
                            actionType = MeetingTileActionType.MY_MEETINGS,
                            allowCreate = true
                        )
                    )
                }
                "chatFragment" -> {
                    setHeaderTitle(tile.title)
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(StreamChatFragment())
                }
                "ReceiptCart" -> {
                    setHeaderTitle(tile.title)
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(ReceiptCartFragment())
                }
                "Shopping" -> {
                    setHeaderTitle(tile.title)
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!
                        .add(createTileForHistory(tile.title, tile.serverId))
                    // Opens the cart without a product type, unlike AddToShopping, which passes
                    // the type of the added product.
                    mainViewModel.fragNavController
                        ?.pushFragmentSaveCurrent(ShoppingCartFragment.newInstance(""))
                }
                "AddToShopping" -> {
                    // The first entry's eventData is parsed again as a JSON array of Product; a
                    // parse failure here happens before the coroutine starts, so the outer catch
                    // logs it.
                    Gson().fromJson(
                        JsonParser().parse("${fragmentName[0].eventData}"),
                        Array<Product>::class.java
                    ).toList().let {
                        // Store each product in the cart, then open the screen matching its type
                        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e ->
                            Log.e("NotificationDebug", "FragmentEventClick: Error adding product. ${e.message}")
                        }) {
                            // This loop runs after init has returned, so failures inside it reach
                            // the handler above rather than the catch below, and one failing item
                            // stops all items after it.
                            for (item in it) {
                                // The count is set to 1 whatever quantity the JSON held.
                                item.productCount = 1
                                withContext(Dispatchers.IO) {
                                    // A product without a productId takes the tile's serverId as
                                    // text, so serverId 42 gives "42".
                                    item.productId =
                                        if (!item.productId.isNullOrEmpty()) item.productId else tile.serverId.toString()
                                    // tileId is always overwritten with the clicked tile's
                                    // serverId.
                                    item.tileId = tile.serverId
                                    // withContext suspends until the insert finishes, so each item
                                    // is saved before its cart screen, dialog or toast appears.
                                    getProductDao(context).addProductToShoppingList(
                                        item
                                    )
                                }
                                // Each TILE or ACCESS_GROUP item pushes its own cart screen, so an
                                // array with two such products pushes two screens.
                                if (item.productType == ProductType.TILE.eName || item.productType == ProductType.ACCESS_GROUP.eName) {
                                    setHeaderTitle(tile.title)
                                    mainViewModel.pageId = tile.serverId.toString()
                                    MApp.dataParser.pageHistory!!
                                        .add(createTileForHistory(tile.title, tile.serverId))
                                    mainViewModel.fragNavController
                                        ?.pushFragmentSaveCurrent(
                                            ShoppingCartFragment
                                                .newInstance(item.productType)
                                        )
                                } else if (item.productType == ProductType.SCORE.eName) {
                                    item.productCount = 1
                                    // Score products open a purchase dialog; a null
                                    // fragNavController makes the !! throw, and the exception
                                    // handler logs it.
                                    BuyScoreDialogFragment
                                        .newInstance(item).show(
                                            mainViewModel.fragNavController!!
                                                .fragmentManagerForDialog,
                                            "BuyScoreDialogFragment"
                                        )
                                } else Toast.makeText(
                                    context,
                                    context.getString(R.string.added_to_cart),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                }
                "conferenceListFragment" -> {
                    // Opens the meetings the user is invited to, with allowCreate left at its
                    // default.
                    MeetingNavigator.routeMeetingTile(
                        mainViewModel = mainViewModel,
                        context = context,
                        tile = tile,
                        action = MeetingTileAction(
                            actionType = MeetingTileActionType.MY_INVITATIONS
                        )
                    )
                }

            }
        } catch (e: Exception) {
            // Only failures from the synchronous part of init arrive here; errors inside the
            // launched coroutine go to its own handler.
            Log.e(
                "NotificationDebug",
                "FragmentEventClick: Error parsing eventData. ${e.message}"
            )
        }
    }
}
