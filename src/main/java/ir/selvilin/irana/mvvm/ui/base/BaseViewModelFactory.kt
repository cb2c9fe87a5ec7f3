/*
 * Builds the app's ViewModels for ViewModelProvider by testing the requested class against a fixed
 * chain of ViewModel types and constructing the first match from the Application plus one
 * repository. The caller makes a factory for a screen and passes in the one repository the wanted
 * ViewModel needs. create then casts that untyped repository to the concrete type the matched
 * branch expects. No state is shared between branches beyond the constructor arguments, and the
 * order of the checks decides which type wins when more than one could match. A request that
 * matches no branch ends in an exception.
 */
package ir.selvilin.irana.mvvm.ui.base

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ir.selvilin.irana.mvvm.data.repository.buyscore.BuyScoreRepository
import ir.selvilin.irana.mvvm.data.repository.comment.CommentRepository
import ir.selvilin.irana.mvvm.data.repository.dialogs.searchselect.SearchSelectRepository
import ir.selvilin.irana.mvvm.data.repository.filepicker.FilePickerRepository
import ir.selvilin.irana.mvvm.data.repository.formmaker.FormMakerRepository
import ir.selvilin.irana.mvvm.data.repository.musicplayer.MusicPlayerRepository
import ir.selvilin.irana.mvvm.data.repository.onlinegallery.OnlineGalleryRepository
import ir.selvilin.irana.mvvm.data.repository.profile.CallHistoryRepository
import ir.selvilin.irana.mvvm.data.repository.profile.GroupRepository
import ir.selvilin.irana.mvvm.data.repository.profile.ProfileRepository
import ir.selvilin.irana.mvvm.data.repository.rate.RateRepository
import ir.selvilin.irana.mvvm.data.repository.shop.ReceiptCartRepository
import ir.selvilin.irana.mvvm.data.repository.shop.ShoppingCartRepository
import ir.selvilin.irana.mvvm.data.repository.video.VideoRepository
import ir.selvilin.irana.mvvm.data.repository.webrtc.WebRTCRepository
import ir.selvilin.irana.mvvm.data.repository.webview.WebViewRepository
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreViewModel
import ir.selvilin.irana.mvvm.ui.fragment.comment.CommentViewModel
import ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect.SearchSelectViewModel
import ir.selvilin.irana.mvvm.ui.fragment.exam.ExamRepository
import ir.selvilin.irana.mvvm.ui.fragment.exam.ExamViewModel
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.invitation.InvitationRepository
import ir.selvilin.irana.mvvm.ui.fragment.invitation.InvitationViewModel
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.OnlineGalleryViewModel
import ir.selvilin.irana.mvvm.ui.fragment.profile.CallHistoryViewModel
import ir.selvilin.irana.mvvm.ui.fragment.profile.GroupProfileViewModel
import ir.selvilin.irana.mvvm.ui.fragment.profile.ProfileViewModel
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateViewModel
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartViewModel
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsRepository
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsViewModel
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartViewModel
import ir.selvilin.irana.mvvm.ui.fragment.survey.SurveyRepository
import ir.selvilin.irana.mvvm.ui.fragment.survey.SurveyViewModel
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoViewModel
import ir.selvilin.irana.mvvm.ui.fragment.wallet.WalletRepository
import ir.selvilin.irana.mvvm.ui.fragment.wallet.WalletViewModel
import ir.selvilin.irana.mvvm.ui.fragment.webrtc.WebRTCViewModel
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebViewModel
import ir.selvilin.irana.mvvm.util.PrivacyRepository
import ir.selvilin.irana.mvvm.util.authenticationUtil.PrivacyViewModel
import ir.selvilin.irana.v2.data.repository.FeedbackRepository
import ir.selvilin.irana.v2.ui.bmi.BmiRepository
import ir.selvilin.irana.v2.ui.bmi.BmiViewModel
import ir.selvilin.irana.v2.ui.bmr.BmrRepository
import ir.selvilin.irana.v2.ui.bmr.BmrViewModel
import ir.selvilin.irana.v2.ui.feedback.FeedbackViewModel

/**
 * Holds the arguments that every create call reuses. Because repository is typed Any?, nothing
 * here ties it to a ViewModel type, so an instance can only build the ViewModel whose repository
 * it was given. For example, a factory built with a VideoRepository can create VideoViewModel, but
 * asking it for RateViewModel fails at the cast in that branch.
 */
class BaseViewModelFactory(
    val app: Application,
    val repository: Any? = null,
    val mainViewModel: MainViewModel? = null
) : ViewModelProvider.Factory {

    /**
     * ViewModelProvider calls this when its store has no ViewModel for the key yet, so a factory
     * normally builds at most one instance per key and store. The suppression is needed because
     * each result is cast to the generic T, which cannot be checked at runtime. The
     * isAssignableFrom test before each return is what keeps that cast sound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The test is true when the listed class is modelClass or a subclass of it, so a request
        // for a supertype takes the first branch it fits. Asking for ViewModel itself would build
        // a CommentViewModel here, and the later branches would never be reached.
        if (modelClass.isAssignableFrom(CommentViewModel::class.java)) {
            // The repository cast throws a ClassCastException when the factory was given a
            // different repository type. Because the target type is non-null, it throws a
            // NullPointerException when repository was left at its default of null.
            return CommentViewModel(app, repository as CommentRepository) as T
        }
        if (modelClass.isAssignableFrom(ShoppingCartViewModel::class.java)) {
            return ShoppingCartViewModel(app, repository as ShoppingCartRepository) as T
        }
        if (modelClass.isAssignableFrom(ReceiptCartViewModel::class.java)) {
            return ReceiptCartViewModel(app, repository as ReceiptCartRepository) as T
        }
        if (modelClass.isAssignableFrom(ShoppingFactorsViewModel::class.java)) {
            return ShoppingFactorsViewModel(app, repository as ShoppingFactorsRepository) as T
        }
        if (modelClass.isAssignableFrom(VideoViewModel::class.java)) {
            return VideoViewModel(app, repository as VideoRepository) as T
        }
        if (modelClass.isAssignableFrom(InvitationViewModel::class.java)) {
            return InvitationViewModel(app, repository as InvitationRepository) as T
        }
        if (modelClass.isAssignableFrom(BuyScoreViewModel::class.java)) {
            return BuyScoreViewModel(app, repository as BuyScoreRepository) as T
        }
        if (modelClass.isAssignableFrom(SurveyViewModel::class.java)) {
            return SurveyViewModel(app, repository as SurveyRepository) as T
        }
        if (modelClass.isAssignableFrom(RateViewModel::class.java)) {
            return RateViewModel(app, repository as RateRepository) as T
        }
        if (modelClass.isAssignableFrom(WalletViewModel::class.java)) {
            return WalletViewModel(app, repository as WalletRepository) as T
        }
        if (modelClass.isAssignableFrom(FormMakerViewModel::class.java)) {
            return FormMakerViewModel(app, repository as FormMakerRepository) as T
        }
        if (modelClass.isAssignableFrom(MusicPlayerViewModel::class.java)) {
            return MusicPlayerViewModel(app, repository as MusicPlayerRepository) as T
        }
        if (modelClass.isAssignableFrom(SearchSelectViewModel::class.java)) {
            return SearchSelectViewModel(app, repository as SearchSelectRepository) as T
        }
        if (modelClass.isAssignableFrom(FilePickerViewModel::class.java)) {
            return FilePickerViewModel(app, repository as FilePickerRepository) as T
        }
        if (modelClass.isAssignableFrom(OnlineGalleryViewModel::class.java)) {
            return OnlineGalleryViewModel(app, repository as OnlineGalleryRepository) as T
        }
        if (modelClass.isAssignableFrom(ExamViewModel::class.java)) {
            return ExamViewModel(app, repository as ExamRepository) as T
        }
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            return ProfileViewModel(app, repository as ProfileRepository) as T
        }
        if (modelClass.isAssignableFrom(WebRTCViewModel::class.java)) {
            return WebRTCViewModel(app, repository as WebRTCRepository) as T
        }
        if (modelClass.isAssignableFrom(GroupProfileViewModel::class.java)) {
            return GroupProfileViewModel(app, repository as GroupRepository) as T
        }
        if (modelClass.isAssignableFrom(CallHistoryViewModel::class.java)) {
            return CallHistoryViewModel(app, repository as CallHistoryRepository) as T
        }

        // The remaining branches follow the same pattern. To add a ViewModel, add one more
        // if-block with its repository type before the final throw. If it extends a type already
        // listed, put it after its parent's branch, otherwise requests for the parent would build
        // the subclass.
        if (modelClass.isAssignableFrom(BmrViewModel::class.java)) {
            return BmrViewModel(app, repository as BmrRepository) as T
        }

        if (modelClass.isAssignableFrom(BmiViewModel::class.java)) {
            return BmiViewModel(app, repository as BmiRepository) as T
        }

        if (modelClass.isAssignableFrom(FeedbackViewModel::class.java)) {
            return FeedbackViewModel(app, repository as FeedbackRepository) as T
        } 

        if (modelClass.isAssignableFrom(WebViewModel::class.java)) {
            return WebViewModel(app, repository as WebViewRepository) as T
        }

        if (modelClass.isAssignableFrom(PrivacyViewModel::class.java)) {
            return PrivacyViewModel(app, repository as PrivacyRepository) as T
        }

        // Reached only when no listed type is modelClass or a subclass of it. The exception passes
        // through ViewModelProvider to the code that requested the ViewModel.
        throw IllegalArgumentException("Unable to construct viewModel")
    }
}
