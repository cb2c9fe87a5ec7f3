/*
 * Builds the app's object graph as a tree of nested components: a root component created once from
 * an ApplicationContextModule, with activity-retained, activity, fragment, view,
 * view-with-fragment, ViewModel and service components below it. Each child component keeps
 * references to its ancestors and reads shared objects from the root component's cached provider
 * fields, so the network clients, both databases, the shop DAOs, the image RequestManager and
 * several repositories are created once and reused. ViewModels are built on request through
 * integer-switched providers looked up by class name, while most repositories and list adapters
 * are constructed fresh for each ViewModel or fragment that asks for them. Callers start with
 * builder(), must supply the application-context module, and call build() before any child
 * component or injection can be requested.
 */
package ir.selvilin.irana.controller;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.RequestManager;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.controller.service.notification.NotifService;
import ir.selvilin.irana.controller.service.notification.NotifService_MembersInjector;
import ir.selvilin.irana.mvvm.data.api.AppOnAPI;
import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopAddressDao;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCartDao;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao;
import ir.selvilin.irana.mvvm.data.repository.BaseRepository;
import ir.selvilin.irana.mvvm.data.repository.FlashcardProgressRepository;
import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository;
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository;
import ir.selvilin.irana.mvvm.data.repository.commerce.CommercePlanRepository;
import ir.selvilin.irana.mvvm.data.repository.exam.ExamAttemptRepository;
import ir.selvilin.irana.mvvm.data.repository.flashcard.FlashcardRunnerRepository;
import ir.selvilin.irana.mvvm.data.repository.formmaker.FormMakerRepository;
import ir.selvilin.irana.mvvm.data.repository.home.HomeRepository;
import ir.selvilin.irana.mvvm.data.repository.main.MainRepository;
import ir.selvilin.irana.mvvm.data.repository.meeting.MeetingRepository;
import ir.selvilin.irana.mvvm.data.repository.shop.MainShopRepository;
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository;
import ir.selvilin.irana.mvvm.data.repository.store.StoreCatalogRepository;
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository;
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarRepository;
import ir.selvilin.irana.mvvm.data.repository.videoconference.VideoConferenceRepository;
import ir.selvilin.irana.mvvm.di.module.AppModule;
import ir.selvilin.irana.mvvm.di.module.AppModule_ProvideLocalLanguageFactory;
import ir.selvilin.irana.mvvm.di.module.AppModule_ProvideXGsonFactory;
import ir.selvilin.irana.mvvm.di.module.ImageModule;
import ir.selvilin.irana.mvvm.di.module.ImageModule_ProvideGlideInstanceFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkConnectionModule;
import ir.selvilin.irana.mvvm.di.module.NetworkModule;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideApiFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideAppOnApiFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideBaseUrlFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideConverterFactoryFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideGsonBuilderFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideOkHttpClientFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvideRetrofitFactory;
import ir.selvilin.irana.mvvm.di.module.NetworkModule_ProvidesAuthenticationInterceptorFactory;
import ir.selvilin.irana.mvvm.di.module.RepositoryModule;
import ir.selvilin.irana.mvvm.di.module.RepositoryModule_ProvideMainRepositoryFactory;
import ir.selvilin.irana.mvvm.di.module.RepositoryModule_ProvideStreamChatRepositoryFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideAppDatabaseFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideProductDaoFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideShopAddressDaoFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideShopCartDaoFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideShopCategoryDaoFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideShopDatabaseCallbackFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideShopDatabaseFactory;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule_ProvideShopProductsDaoFactory;
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity;
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity_MembersInjector;
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel;
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.base.BaseFragment;
import ir.selvilin.irana.mvvm.ui.base.BaseShopRepository;
import ir.selvilin.irana.mvvm.ui.base.BaseShopViewModel;
import ir.selvilin.irana.mvvm.ui.base.BaseShopViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel;
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchFragment;
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchRepository;
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment;
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentBottomFragment;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.WalletPaymentFragment;
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerFragment;
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.filterdialog.FilterBottomSheetDialog;
import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerFragment;
import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment;
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette.MultiRouletteRepository;
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsFragment;
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsRepository;
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsRepository;
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseFragment;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorProfileFragment;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorRepository;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorsListFragment;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonRepository;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity;
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeRepository;
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListFragment;
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.ShopAddAddressBottomSheetFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.ShopAddressFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.ShopAddressFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.repository.ShopAddressRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.ShopCategoryFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.ShopCategoryFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.adapter.ShopCategoryAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.repository.ShopCategoryRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.FactorInfoFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.FactorInfoFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.filter.ShopFilterBottomSheetFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.ShopCartFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.ShopCartFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.adapter.ShopCartProductsAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.repository.ShopCartRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.ShopProductDetailsFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.ShopProductDetailsFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.SliderAdapterShopDetailsProduct;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.repository.ShopProductDetailsRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.tabs.FragmentShopProductDetailsDescription;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.tabs.FragmentShopProductDetailsProperties;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.viewmodel.ShopProductDetailsViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.viewmodel.ShopProductDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.ShopProductsFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.ShopProductsFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.adapter.ShopProductsAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.repository.ShopProductsRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.adapter.ReceiptNewCartAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.ShopSearchBottomSheetFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.ShopSearchBottomSheetFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.adapter.ShopSearchAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.repository.ShopSearchRepository;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.viewmodel.ShopSearchViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.viewmodel.ShopSearchViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.ShopSubCategoryFragment;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.ShopSubCategoryFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.adapter.ShopSubCategoryAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.viewmodel.ShopSubCategoryViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.viewmodel.ShopSubCategoryViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.shopPlus.address.adapter.ShopAddressAdapter;
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.social.comments.CommentsBottomSheetFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.CaptionFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.EditPostFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.ExploreFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileGridFragment;
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileListFragment;
import ir.selvilin.irana.mvvm.ui.fragment.store.StoreCatalogFragment;
import ir.selvilin.irana.mvvm.ui.fragment.store.StoreCatalogFragment_MembersInjector;
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionFragment;
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateFragment;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxFragment;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadFragment;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarEditorFragment;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarFragment;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.MyInvitationsFragment;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.MyMeetingsFragment;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.SaveMeetingFragment;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.VideoConferenceViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.VideoConferenceViewModel_HiltModules_KeyModule_ProvideFactory;
import ir.selvilin.irana.view.activity.SampleActivity;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds only the static builder(); the private constructor blocks instantiation, so the graph is
 * reached through Builder.build() alone.
 */
public final class DaggerMApp_HiltComponents_SingletonC {
  private DaggerMApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call; two builders built separately produce two independent root
   * components, each with its own cached database, network and repository instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the inputs for the root component. Only the application-context module is stored; the
   * other setters accept a module, reject null and discard it, because the bindings those modules
   * contribute are reached here through static factory calls that need no module object.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule() is called; build() throws while it is still
     * null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Checks only for null and returns the builder; the AppModule argument is not kept, so any
     * state it carries has no effect on the bindings, which call AppModule's static factories
     * instead.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Stores the module that later supplies both the Application and the Context objects used by
     * the databases, the image loader and the calendar repository; a null argument throws
     * NullPointerException from checkNotNull before anything is assigned.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Accepted for completeness and dropped after the null check; the related flag is served by
     * getDisableFragmentGetContextFix() below, not by this argument.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Null check only; the worker-factory module object is not stored or read anywhere in this
     * graph.
     */
    @Deprecated
    public Builder hiltWrapper_WorkerFactoryModule(
        HiltWrapper_WorkerFactoryModule hiltWrapper_WorkerFactoryModule) {
      Preconditions.checkNotNull(hiltWrapper_WorkerFactoryModule);
      return this;
    }

    /**
     * Null check only; the Glide RequestManager binding calls ImageModule's static factory at id
     * 10, so no ImageModule instance is needed.
     */
    @Deprecated
    public Builder imageModule(ImageModule imageModule) {
      Preconditions.checkNotNull(imageModule);
      return this;
    }

    /**
     * Null check only; no provider in this graph calls into NetworkConnectionModule.
     */
    @Deprecated
    public Builder networkConnectionModule(NetworkConnectionModule networkConnectionModule) {
      Preconditions.checkNotNull(networkConnectionModule);
      return this;
    }

    /**
     * Null check only; every NetworkModule binding used here (ids 0 to 5 and 19) is produced by a
     * static factory call.
     */
    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Null check only; MainRepository and StreamChatRepository come from RepositoryModule's static
     * factories at ids 17 and 18.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Null check only; ShopDatabase, AppDatabase, the database callback and all five DAOs come
     * from ShopDbModule's static factories.
     */
    @Deprecated
    public Builder shopDbModule(ShopDbModule shopDbModule) {
      Preconditions.checkNotNull(shopDbModule);
      return this;
    }

    /**
     * Throws from checkBuilderRequirement when applicationContextModule() was never called;
     * otherwise creates the root component, whose constructor only wires lazy providers and
     * creates none of the objects they supply.
     */
    public MApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Needs nothing beyond the root component; each build() creates a new retained component, and
   * each such component gets its own lifecycle provider.
   */
  private static final class ActivityRetainedCBuilder implements MApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public MApp_HiltComponents.ActivityRetainedC build() {
      // Shares the same root reference, so every retained component reads the same singleton
      // providers.
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Requires activity() before build(); the new activity component receives both ancestors so it
   * can reach singleton providers and create ViewModel builders tied to the retained component.
   */
  private static final class ActivityCBuilder implements MApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Set by activity(); a null argument throws NullPointerException at once, and an unset value
     * makes build() throw instead of creating a component.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries all three ancestors so the fragment component can delegate ViewModel factory lookup to
   * its activity component and pass the whole chain to view-with-fragment builders.
   */
  private static final class FragmentCBuilder implements MApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Must be set through fragment() before build(); the fragment itself is handed to
     * FragmentCImpl's constructor only.
     */
    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds the deepest component, for a view that lives inside a fragment; it copies all four
   * ancestors and requires view() before build().
   */
  private static final class ViewWithFragmentCBuilder implements MApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Checked for null in view() and again as a builder requirement in build(), so neither a null
     * nor a missing view reaches the component.
     */
    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Same as the view-with-fragment builder but rooted at the activity component, with no fragment
   * reference, so it serves views that are not attached through a fragment.
   */
  private static final class ViewCBuilder implements MApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Its ancestors are the root and retained components only; no activity or fragment reference is
   * passed to a ViewModel component. Both savedStateHandle() and viewModelLifecycle() must be
   * called before build(), and either missing value makes build() throw.
   */
  private static final class ViewModelCBuilder implements MApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Handed to the ViewModel component, which stores it and passes it into the ViewModel
     * constructors that take a SavedStateHandle.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Required by build() even though the ViewModel component receives it only as an initialize()
     * parameter.
     */
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Attaches directly under the root component; a service component has no retained or activity
   * ancestor, so it can reach singleton bindings only.
   */
  private static final class ServiceCBuilder implements MApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Root component. Each provider field below is wrapped in DoubleCheck, so its object is created
   * on the first get() and that same instance is returned on later calls for the life of this
   * component. Child components read these fields through their stored reference rather than
   * holding copies, which is how one database or HTTP client ends up shared across activities,
   * fragments, ViewModels and the service.
   */
  private static final class SingletonCImpl extends MApp_HiltComponents.SingletonC {
    /**
     * Kept as a field because several bindings resolve the Application or Context from it at get()
     * time, long after construction.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Alias of this, handed to switching providers and child builders so they can read the shared
     * provider fields.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Gson used to build the Retrofit converter (id 3); it is cached separately from
     * provideXGsonProvider, so the two Gson objects are different instances from different module
     * methods.
     */
    private Provider<Gson> provideGsonBuilderProvider;

    /**
     * Converter built from the Gson at id 3 and handed to Retrofit at id 1.
     */
    private Provider<Converter.Factory> provideConverterFactoryProvider;

    /**
     * Its single instance is captured by the OkHttpClient at id 4, so all calls made through
     * either API share this interceptor.
     */
    private Provider<Interceptor> providesAuthenticationInterceptorProvider;

    /**
     * One client for the whole app, reused by the cached Retrofit and therefore by both API
     * interfaces.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Shared by both API bindings: AppOnAPI (id 0) and ShopApi (id 19) are created from this same
     * Retrofit, so they share the base URL, the converter and the HTTP client.
     */
    private Provider<Retrofit> provideRetrofitProvider;

    /**
     * The API object most repositories take; the first get() pulls in Retrofit and everything
     * beneath it.
     */
    private Provider<AppOnAPI> provideAppOnApiProvider;

    /**
     * One database instance backs all shop DAOs (ids 6, 11, 20, 21 and 22) and is also passed
     * directly to several shop repositories, ViewModels and fragments.
     */
    private Provider<ShopDatabase> provideShopDatabaseProvider;

    private Provider<ProductDao> provideProductDaoProvider;

    /**
     * The same cached AppDatabase goes to most repositories, several fragments and the
     * notification service.
     */
    private Provider<AppDatabase> provideAppDatabaseProvider;

    /**
     * Cached, so every VideoConferenceRepository built by a ViewModel component wraps this one
     * MeetingRepository.
     */
    private Provider<MeetingRepository> meetingRepositoryProvider;

    /**
     * Built from the application Context rather than an activity or fragment, and shared by all
     * shop adapters that take a RequestManager.
     */
    private Provider<RequestManager> provideGlideInstanceProvider;

    /**
     * Used only by ReceiptNewCartAdapter here, alongside the shared RequestManager.
     */
    private Provider<ShopCartDao> provideShopCartDaoProvider;

    /**
     * The same instance reaches BuyTileViewModel and StoreCatalogFragment, so both read the same
     * catalog object.
     */
    private Provider<StoreCatalogRepository> storeCatalogRepositoryProvider;

    private Provider<ExamAttemptRepository> examAttemptRepositoryProvider;

    private Provider<FlashcardRunnerRepository> flashcardRunnerRepositoryProvider;

    /**
     * The second Gson binding (id 15), passed here only to HomeViewModel.
     */
    private Provider<Gson> provideXGsonProvider;

    /**
     * Cached and passed to LessonViewModel, so all lesson screens share one progress repository.
     */
    private Provider<FlashcardProgressRepository> flashcardProgressRepositoryProvider;

    /**
     * One instance shared by MainViewModel and NotificationListViewModel, unlike most
     * repositories, which ViewModel components create per use.
     */
    private Provider<MainRepository> provideMainRepositoryProvider;

    /**
     * Built from the AppDatabase alone and reused by every MainViewModel.
     */
    private Provider<StreamChatRepository> provideStreamChatRepositoryProvider;

    /**
     * Shop network API created from the shared Retrofit; read by all shop repositories.
     */
    private Provider<ShopApi> provideApiProvider;

    private Provider<ShopAddressDao> provideShopAddressDaoProvider;

    private Provider<ShopCategoryDao> provideShopCategoryDaoProvider;

    private Provider<ShopProductsDao> provideShopProductsDaoProvider;

    /**
     * Dependency-free repositories (ids 23 and 24) are cached too, so the three ticketing
     * ViewModels share one TicketingRepository instance.
     */
    private Provider<CommercePlanRepository> commercePlanRepositoryProvider;

    private Provider<TicketingRepository> ticketingRepositoryProvider;

    /**
     * Takes both the application Context and the AppDatabase; shared by all UserCalendarViewModel
     * instances.
     */
    private Provider<UserCalendarRepository> userCalendarRepositoryProvider;

    /**
     * The module field is assigned before initialize() so that it is already set whenever a
     * provider later reads it; the constructor itself calls no get(), so building the root
     * component opens no database and creates no network client.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Wires each singleton binding to a SwitchingProvider identified by an integer id and wraps it
     * in DoubleCheck for caching. Field order does not follow id order: the Gson at id 3 is
     * assigned before Retrofit at id 1, which in turn comes after the client at id 4. This works
     * because SwitchingProvider.get() reads the fields lazily and all fields are set before the
     * constructor returns. Adding a binding takes a new field, an assignment here and a matching
     * case in get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.provideGsonBuilderProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(singletonCImpl, 3));
      this.provideConverterFactoryProvider = DoubleCheck.provider(new SwitchingProvider<Converter.Factory>(singletonCImpl, 2));
      this.providesAuthenticationInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<Interceptor>(singletonCImpl, 5));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 4));
      // Retrofit's dependencies are assigned just above, but only their get() calls matter, and
      // those happen on first use, not here.
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 1));
      this.provideAppOnApiProvider = DoubleCheck.provider(new SwitchingProvider<AppOnAPI>(singletonCImpl, 0));
      // Assigned before the product DAO line, but the DAO case reads this field only when first
      // asked for a ProductDao.
      this.provideShopDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<ShopDatabase>(singletonCImpl, 7));
      this.provideProductDaoProvider = DoubleCheck.provider(new SwitchingProvider<ProductDao>(singletonCImpl, 6));
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 9));
      this.meetingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MeetingRepository>(singletonCImpl, 8));
      this.provideGlideInstanceProvider = DoubleCheck.provider(new SwitchingProvider<RequestManager>(singletonCImpl, 10));
      this.provideShopCartDaoProvider = DoubleCheck.provider(new SwitchingProvider<ShopCartDao>(singletonCImpl, 11));
      this.storeCatalogRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<StoreCatalogRepository>(singletonCImpl, 12));
      this.examAttemptRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ExamAttemptRepository>(singletonCImpl, 13));
      this.flashcardRunnerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FlashcardRunnerRepository>(singletonCImpl, 14));
      this.provideXGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(singletonCImpl, 15));
      this.flashcardProgressRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FlashcardProgressRepository>(singletonCImpl, 16));
      this.provideMainRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MainRepository>(singletonCImpl, 17));
      this.provideStreamChatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<StreamChatRepository>(singletonCImpl, 18));
      this.provideApiProvider = DoubleCheck.provider(new SwitchingProvider<ShopApi>(singletonCImpl, 19));
      this.provideShopAddressDaoProvider = DoubleCheck.provider(new SwitchingProvider<ShopAddressDao>(singletonCImpl, 20));
      this.provideShopCategoryDaoProvider = DoubleCheck.provider(new SwitchingProvider<ShopCategoryDao>(singletonCImpl, 21));
      this.provideShopProductsDaoProvider = DoubleCheck.provider(new SwitchingProvider<ShopProductsDao>(singletonCImpl, 22));
      this.commercePlanRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommercePlanRepository>(singletonCImpl, 23));
      this.ticketingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TicketingRepository>(singletonCImpl, 24));
      this.userCalendarRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserCalendarRepository>(singletonCImpl, 25));
    }

    /**
     * The body is empty, so the application object receives no members from this component.
     */
    @Override
    public void injectMApp(MApp mApp) {
    }

    /**
     * No binding contributes to this set in this graph, so an empty immutable set is returned on
     * each call.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call creates a new builder and, when built, a new retained component with its own
     * lifecycle.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Each call yields a new service builder; the service component built from it shares this
     * root.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Not cached: the static module method runs on every call rather than being stored in a
     * provider field.
     */
    @Override
    public String getLocal() {
      return AppModule_ProvideLocalLanguageFactory.provideLocalLanguage();
    }

    /**
     * Returns the cached DAO to callers holding the root component; the first call opens the shop
     * database through id 7 if nothing else has yet.
     */
    @Override
    public ProductDao productDao() {
      return provideProductDaoProvider.get();
    }

    /**
     * A first call here creates the AppDatabase and the whole network chain, because
     * MeetingRepository needs both.
     */
    @Override
    public MeetingRepository meetingRepository() {
      return meetingRepositoryProvider.get();
    }

    /**
     * Unlike the accessors above, builds a new MultiRouletteRepository on each call; only the
     * AppOnAPI it wraps is shared.
     */
    @Override
    public MultiRouletteRepository getMultiRouletteRepository() {
      return new MultiRouletteRepository(provideAppOnApiProvider.get());
    }

    /**
     * One provider class for all root bindings: the id chosen in initialize() selects what get()
     * builds. It reaches its own dependencies through the component's DoubleCheck fields, so
     * dependencies are shared. The unwrapped SwitchingProvider itself creates a new object on each
     * get(); caching comes only from the DoubleCheck wrapper stored in the field.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Fixed at construction; an id with no matching case makes get() throw AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The cast to T is unchecked, so correctness relies on each field's type parameter
        // matching the case its id selects; for example, the Gson fields have to use ids 3 or 15,
        // otherwise a ClassCastException appears at the caller instead of here.
        switch (id) {
          case 0: // ir.selvilin.irana.mvvm.data.api.AppOnAPI 
          // First-call trace: provideRetrofitProvider.get() runs case 1, which pulls the converter
          // (case 2, which pulls Gson from case 3) and the client (case 4, which pulls the
          // interceptor from case 5); all five results are cached, so a later ShopApi request at
          // case 19 runs only its own factory.
          return (T) NetworkModule_ProvideAppOnApiFactory.provideAppOnApi(singletonCImpl.provideRetrofitProvider.get());

          case 1: // retrofit2.Retrofit 
          // The base URL comes from a static call and is not cached on its own, but it is
          // evaluated just once because the Retrofit built from it is cached.
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(NetworkModule_ProvideBaseUrlFactory.provideBaseUrl(), singletonCImpl.provideConverterFactoryProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

          case 2: // retrofit2.Converter.Factory 
          // Receives the network Gson from id 3, not the one at id 15.
          return (T) NetworkModule_ProvideConverterFactoryFactory.provideConverterFactory(singletonCImpl.provideGsonBuilderProvider.get());

          case 3: // com.google.gson.Gson 
          return (T) NetworkModule_ProvideGsonBuilderFactory.provideGsonBuilder();

          case 4: // okhttp3.OkHttpClient 
          // The interceptor is captured at client creation, so the single cached client keeps
          // using it.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.providesAuthenticationInterceptorProvider.get());

          case 5: // okhttp3.Interceptor 
          return (T) NetworkModule_ProvidesAuthenticationInterceptorFactory.providesAuthenticationInterceptor();

          case 6: // ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao 
          // Obtaining any shop DAO first builds the ShopDatabase at case 7 if it is not cached
          // yet.
          return (T) ShopDbModule_ProvideProductDaoFactory.provideProductDao(singletonCImpl.provideShopDatabaseProvider.get());

          case 7: // ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase 
          // Uses the Application binding, not the plain Context, plus a callback object from the
          // module; the callback is created once, when the database is first requested.
          return (T) ShopDbModule_ProvideShopDatabaseFactory.provideShopDatabase(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), ShopDbModule_ProvideShopDatabaseCallbackFactory.provideShopDatabaseCallback());

          case 8: // ir.selvilin.irana.mvvm.data.repository.meeting.MeetingRepository 
          // Constructed directly with both the AppDatabase and the network API, so a first request
          // opens that database and builds the full Retrofit chain.
          return (T) new MeetingRepository(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideAppOnApiProvider.get());

          case 9: // ir.selvilin.irana.controller.core.AppDatabase 
          // Comes from the shop database module but is built from the Context binding, unlike
          // ShopDatabase at case 7, which uses the Application binding.
          return (T) ShopDbModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // com.bumptech.glide.RequestManager 
          // Uses the application Context, so the cached RequestManager is not tied to any activity
          // or fragment.
          return (T) ImageModule_ProvideGlideInstanceFactory.provideGlideInstance(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCartDao 
          return (T) ShopDbModule_ProvideShopCartDaoFactory.provideShopCartDao(singletonCImpl.provideShopDatabaseProvider.get());

          case 12: // ir.selvilin.irana.mvvm.data.repository.store.StoreCatalogRepository 
          // Takes no arguments; caching still gives one shared instance.
          return (T) new StoreCatalogRepository();

          case 13: // ir.selvilin.irana.mvvm.data.repository.exam.ExamAttemptRepository 
          return (T) new ExamAttemptRepository();

          case 14: // ir.selvilin.irana.mvvm.data.repository.flashcard.FlashcardRunnerRepository 
          // Built over the shared AppDatabase; cached, so all FlashcardRunnerViewModel instances
          // share it.
          return (T) new FlashcardRunnerRepository(singletonCImpl.provideAppDatabaseProvider.get());

          case 15: // com.google.gson.Gson 
          // Network-independent Gson; it is not used to build Retrofit.
          return (T) AppModule_ProvideXGsonFactory.provideXGson();

          case 16: // ir.selvilin.irana.mvvm.data.repository.FlashcardProgressRepository 
          return (T) new FlashcardProgressRepository(singletonCImpl.provideAppDatabaseProvider.get());

          case 17: // ir.selvilin.irana.mvvm.data.repository.main.MainRepository 
          // Built by a module factory from the AppDatabase and the AppOnAPI, then cached for
          // MainViewModel and NotificationListViewModel.
          return (T) RepositoryModule_ProvideMainRepositoryFactory.provideMainRepository(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideAppOnApiProvider.get());

          case 18: // ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository 
          return (T) RepositoryModule_ProvideStreamChatRepositoryFactory.provideStreamChatRepository(singletonCImpl.provideAppDatabaseProvider.get());

          case 19: // ir.selvilin.irana.mvvm.data.api.ShopApi 
          // Reuses the Retrofit from case 1, so this API and AppOnAPI share one HTTP client.
          return (T) NetworkModule_ProvideApiFactory.provideApi(singletonCImpl.provideRetrofitProvider.get());

          case 20: // ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopAddressDao 
          // Like the other DAO cases, derived from the single cached ShopDatabase.
          return (T) ShopDbModule_ProvideShopAddressDaoFactory.provideShopAddressDao(singletonCImpl.provideShopDatabaseProvider.get());

          case 21: // ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao 
          return (T) ShopDbModule_ProvideShopCategoryDaoFactory.provideShopCategoryDao(singletonCImpl.provideShopDatabaseProvider.get());

          case 22: // ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao 
          return (T) ShopDbModule_ProvideShopProductsDaoFactory.provideShopProductsDao(singletonCImpl.provideShopDatabaseProvider.get());

          case 23: // ir.selvilin.irana.mvvm.data.repository.commerce.CommercePlanRepository 
          // No constructor arguments; cached so SubscriptionViewModel instances share it.
          return (T) new CommercePlanRepository();

          case 24: // ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository 
          // One cached instance behind the create, inbox and thread ViewModels.
          return (T) new TicketingRepository();

          case 25: // ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarRepository 
          // The only root binding that takes both the Context and the AppDatabase.
          return (T) new UserCalendarRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppDatabaseProvider.get());

          // Reached only if a field is wired with an id outside 0 to 25; the id appears in the
          // error.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Sits between the root and activity components; it owns only the retained lifecycle and hands
   * its own reference to activity and ViewModel builders.
   */
  private static final class ActivityRetainedCImpl extends MApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Alias of this, passed to its switching provider and to the builders it creates.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so one lifecycle object exists per retained component and repeated
     * getActivityRetainedLifecycle() calls return it.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * Calls initialize() before anything can read the lifecycle field.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built from here shares this retained component and, through it,
      // its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Creates the lifecycle on the first call and returns the cached one afterwards.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the root provider, here with a single case at id 0.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The lifecycle comes from a static factory with no arguments.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Serves activities: it injects MainActivity's members, supplies the ViewModel factory used by
   * activities and their fragments, and creates fragment and view builders that carry it as their
   * parent.
   */
  private static final class ActivityCImpl extends MApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Delegates to injectMainActivity2, which sets the product DAO field.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * The body is empty, so SampleActivity receives no members from this component.
     */
    @Override
    public void injectSampleActivity(SampleActivity sampleActivity) {
    }

    /**
     * The body is empty, so WelcomeActivity receives no members from this component.
     */
    @Override
    public void injectWelcomeActivity(WelcomeActivity welcomeActivity) {
    }

    /**
     * Pairs the set of ViewModel class keys with a fresh ViewModelCBuilder; the factory uses the
     * key set to pick which ViewModel classes are built through a ViewModel component and the
     * builder to create that component. Both the set and the builder are created anew on each
     * call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Lists 32 keys, one for each entry in ViewModelCImpl.getHiltViewModelMap(); the two lists
      // have to be kept in step when a ViewModel is added or removed, and ImmutableSet.of would
      // silently collapse a duplicate key.
      return ImmutableSet.<String>of(AddPostViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BaseShopViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BaseViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BuyTileViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CourseDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CustomPaymentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ExamRunnerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FlashcardRunnerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FormMakerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), InstructorViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LessonViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LmsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainViewModel_HiltModules_KeyModule_ProvideFactory.provide(), NotificationListViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ReceiptNewCartViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopAddressViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopCartViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopCategoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopProductDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopProductsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopSearchViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ShopSubCategoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SocialViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TemplateSearchViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TicketingCreateViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TicketingInboxViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TicketingThreadViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UserCalendarViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VideoConferenceViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WelcomeViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call, parented on the retained component rather than this activity
      // component.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component down so the fragment component can reuse its ViewModel
      // factory and create view-with-fragment builders.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views built from here have the activity as their nearest ancestor and no fragment.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets the ProductDao field; injecting the first MainActivity opens the shop database through
     * the root provider if nothing else has.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectProductDao(instance, singletonCImpl.provideProductDaoProvider.get());
      return instance;
    }
  }

  /**
   * One instance is created per ViewModel through ViewModelCBuilder. Its providers are not cached,
   * so each get() builds a new ViewModel. The repositories made by the private methods below are
   * also new on each call, while anything read from singletonCImpl is shared app-wide.
   */
  private static final class ViewModelCImpl extends MApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Kept as a field because the cases for MainViewModel and the shop ViewModels (ids 13 and 15
     * through 22) pass it to their constructors.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * One plain SwitchingProvider per ViewModel, ids 0 to 31 in declaration order; without
     * DoubleCheck, two get() calls on the same provider yield two ViewModel instances.
     */
    private Provider<AddPostViewModel> addPostViewModelProvider;

    private Provider<BaseShopViewModel> baseShopViewModelProvider;

    private Provider<BaseViewModel> baseViewModelProvider;

    private Provider<BuyTileViewModel> buyTileViewModelProvider;

    private Provider<CourseDetailsViewModel> courseDetailsViewModelProvider;

    private Provider<CustomPaymentViewModel> customPaymentViewModelProvider;

    private Provider<ExamRunnerViewModel> examRunnerViewModelProvider;

    private Provider<FlashcardRunnerViewModel> flashcardRunnerViewModelProvider;

    private Provider<FormMakerViewModel> formMakerViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<InstructorViewModel> instructorViewModelProvider;

    private Provider<LessonViewModel> lessonViewModelProvider;

    private Provider<LmsViewModel> lmsViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<NotificationListViewModel> notificationListViewModelProvider;

    private Provider<ReceiptNewCartViewModel> receiptNewCartViewModelProvider;

    private Provider<ShopAddressViewModel> shopAddressViewModelProvider;

    private Provider<ShopCartViewModel> shopCartViewModelProvider;

    private Provider<ShopCategoryViewModel> shopCategoryViewModelProvider;

    private Provider<ShopProductDetailsViewModel> shopProductDetailsViewModelProvider;

    private Provider<ShopProductsViewModel> shopProductsViewModelProvider;

    private Provider<ShopSearchViewModel> shopSearchViewModelProvider;

    private Provider<ShopSubCategoryViewModel> shopSubCategoryViewModelProvider;

    private Provider<SocialViewModel> socialViewModelProvider;

    private Provider<SubscriptionViewModel> subscriptionViewModelProvider;

    private Provider<TemplateSearchViewModel> templateSearchViewModelProvider;

    private Provider<TicketingCreateViewModel> ticketingCreateViewModelProvider;

    private Provider<TicketingInboxViewModel> ticketingInboxViewModelProvider;

    private Provider<TicketingThreadViewModel> ticketingThreadViewModelProvider;

    private Provider<UserCalendarViewModel> userCalendarViewModelProvider;

    private Provider<VideoConferenceViewModel> videoConferenceViewModelProvider;

    private Provider<WelcomeViewModel> welcomeViewModelProvider;

    /**
     * Stores the handle before initialize(), and no provider runs during construction, so the
     * handle is in place by the time any ViewModel case reads it.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Builds a new SocialRepository on each call; AddPostViewModel and SocialViewModel do not
     * share one, though both wrap the same AppDatabase and AppOnAPI.
     */
    private SocialRepository socialRepository() {
      return new SocialRepository(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideAppOnApiProvider.get());
    }

    /**
     * New per call, over the shared AppDatabase; used only by BaseShopViewModel.
     */
    private BaseShopRepository baseShopRepository() {
      return new BaseShopRepository(singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * New per call; BaseViewModel is its only caller here.
     */
    private BaseRepository baseRepository() {
      return new BaseRepository(singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Used by three ViewModels (ids 3, 5 and 31), and each construction gets its own instance;
     * WelcomeViewModel receives one alongside its WelcomeRepository.
     */
    private BuyTileRepository buyTileRepository() {
      return new BuyTileRepository(singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Network-only repository, new for each CourseDetailsViewModel.
     */
    private CourseDetailsRepository courseDetailsRepository() {
      return new CourseDetailsRepository(singletonCImpl.provideAppOnApiProvider.get());
    }

    /**
     * Database-only repository, new for each FormMakerViewModel.
     */
    private FormMakerRepository formMakerRepository() {
      return new FormMakerRepository(singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Takes both the database and the API; HomeViewModel also receives the separate Gson from id
     * 15.
     */
    private HomeRepository homeRepository() {
      return new HomeRepository(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideAppOnApiProvider.get());
    }

    /**
     * Wraps the shared AppOnAPI; one per InstructorViewModel.
     */
    private InstructorRepository instructorRepository() {
      return new InstructorRepository(singletonCImpl.provideAppOnApiProvider.get());
    }

    /**
     * Wraps the shared AppOnAPI; called once per LessonViewModel together with
     * videoConferenceRepository().
     */
    private LessonRepository lessonRepository() {
      return new LessonRepository(singletonCImpl.provideAppOnApiProvider.get());
    }

    /**
     * New per call but wraps the cached MeetingRepository, so LessonViewModel (id 11) and
     * VideoConferenceViewModel (id 30) hold different wrappers around the same MeetingRepository
     * object.
     */
    private VideoConferenceRepository videoConferenceRepository() {
      return new VideoConferenceRepository(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideAppOnApiProvider.get(), singletonCImpl.meetingRepositoryProvider.get());
    }

    /**
     * Network-only; one per LmsViewModel.
     */
    private LmsRepository lmsRepository() {
      return new LmsRepository(singletonCImpl.provideAppOnApiProvider.get());
    }

    /**
     * Takes both databases and the ShopApi. It is called by MainViewModel and, separately, inside
     * shopCartRepository(), so a ShopCartViewModel holds its own MainShopRepository, distinct from
     * MainViewModel's.
     */
    private MainShopRepository mainShopRepository() {
      return new MainShopRepository(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideApiProvider.get(), singletonCImpl.provideShopDatabaseProvider.get());
    }

    /**
     * Argument order differs from the other shop repositories: the ShopApi comes first, then the
     * AppDatabase, then the ShopDatabase.
     */
    private ReceiptNewCartRepository receiptNewCartRepository() {
      return new ReceiptNewCartRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideShopDatabaseProvider.get());
    }

    /**
     * Receives the address DAO directly in addition to the ShopDatabase it comes from.
     */
    private ShopAddressRepository shopAddressRepository() {
      return new ShopAddressRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideShopAddressDaoProvider.get());
    }

    /**
     * Builds a nested MainShopRepository on each call, so one shopCartRepository() call constructs
     * two repositories.
     */
    private ShopCartRepository shopCartRepository() {
      return new ShopCartRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideShopDatabaseProvider.get(), mainShopRepository());
    }

    /**
     * Shared factory for ShopCategoryViewModel (id 18) and ShopSubCategoryViewModel (id 22); each
     * gets its own instance built from five root objects, two of them DAOs of the same
     * ShopDatabase.
     */
    private ShopCategoryRepository shopCategoryRepository() {
      return new ShopCategoryRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideShopDatabaseProvider.get(), singletonCImpl.provideShopCategoryDaoProvider.get(), singletonCImpl.provideShopProductsDaoProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * New per call, built from the ShopApi and both databases.
     */
    private ShopProductDetailsRepository shopProductDetailsRepository() {
      return new ShopProductDetailsRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideShopDatabaseProvider.get());
    }

    /**
     * Like the details repository, plus the products DAO.
     */
    private ShopProductsRepository shopProductsRepository() {
      return new ShopProductsRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideShopDatabaseProvider.get(), singletonCImpl.provideShopProductsDaoProvider.get());
    }

    /**
     * The only shop repository here that does not take the ShopDatabase.
     */
    private ShopSearchRepository shopSearchRepository() {
      return new ShopSearchRepository(singletonCImpl.provideApiProvider.get(), singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Database-only; new for each TemplateSearchViewModel.
     */
    private TemplateSearchRepository templateSearchRepository() {
      return new TemplateSearchRepository(singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Database-only; WelcomeViewModel receives it together with a separate BuyTileRepository.
     */
    private WelcomeRepository welcomeRepository() {
      return new WelcomeRepository(singletonCImpl.provideAppDatabaseProvider.get());
    }

    /**
     * Only records ids; no ViewModel or repository is constructed until one of these providers'
     * get() is called.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.addPostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.baseShopViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.baseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.buyTileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.courseDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.customPaymentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.examRunnerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.flashcardRunnerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.formMakerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.instructorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.lessonViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.lmsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.notificationListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.receiptNewCartViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.shopAddressViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.shopCartViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.shopCategoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.shopProductDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.shopProductsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.shopSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.shopSubCategoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.socialViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.subscriptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.templateSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.ticketingCreateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.ticketingInboxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.ticketingThreadViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.userCalendarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.videoConferenceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.welcomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
    }

    /**
     * Keys are fully qualified class names that mirror ActivityCImpl.getViewModelKeys(); the raw
     * Provider casts widen each typed provider to Provider<ViewModel>. A new map is built on every
     * call, presized for its 32 entries, and Guava's ImmutableMap builder throws at build() if the
     * same key is put twice.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(32).put("ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel", ((Provider) addPostViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.base.BaseShopViewModel", ((Provider) baseShopViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.base.BaseViewModel", ((Provider) baseViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileViewModel", ((Provider) buyTileViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel", ((Provider) courseDetailsViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel", ((Provider) customPaymentViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerViewModel", ((Provider) examRunnerViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel", ((Provider) flashcardRunnerViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel", ((Provider) formMakerViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel", ((Provider) homeViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel", ((Provider) instructorViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel", ((Provider) lessonViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel", ((Provider) lmsViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel", ((Provider) mainViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel", ((Provider) notificationListViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel", ((Provider) receiptNewCartViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel", ((Provider) shopAddressViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel", ((Provider) shopCartViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel", ((Provider) shopCategoryViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.viewmodel.ShopProductDetailsViewModel", ((Provider) shopProductDetailsViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel", ((Provider) shopProductsViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.search.viewmodel.ShopSearchViewModel", ((Provider) shopSearchViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.viewmodel.ShopSubCategoryViewModel", ((Provider) shopSubCategoryViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel", ((Provider) socialViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionViewModel", ((Provider) subscriptionViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchViewModel", ((Provider) templateSearchViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateViewModel", ((Provider) ticketingCreateViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxViewModel", ((Provider) ticketingInboxViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel", ((Provider) ticketingThreadViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarViewModel", ((Provider) userCalendarViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.videoconference.VideoConferenceViewModel", ((Provider) videoConferenceViewModelProvider)).put("ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeViewModel", ((Provider) welcomeViewModelProvider)).build();
    }

    /**
     * Holds all three component references because the cases mix root bindings, this component's
     * repository factories and its savedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Argument order follows each constructor and is not uniform: ShopSubCategoryViewModel (id
        // 22) takes the handle before the database and DAOs, while the other ViewModels that take
        // a handle take it last.
        switch (id) {
          case 0: // ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel 
          // Gets the Application and a fresh SocialRepository; SocialViewModel at id 23 is built
          // the same way but with its own repository instance.
          return (T) new AddPostViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.socialRepository());

          case 1: // ir.selvilin.irana.mvvm.ui.base.BaseShopViewModel 
          return (T) new BaseShopViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.baseShopRepository());

          case 2: // ir.selvilin.irana.mvvm.ui.base.BaseViewModel 
          return (T) new BaseViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.baseRepository());

          case 3: // ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileViewModel 
          // Mixes a per-ViewModel BuyTileRepository with the cached StoreCatalogRepository shared
          // with StoreCatalogFragment.
          return (T) new BuyTileViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.buyTileRepository(), singletonCImpl.storeCatalogRepositoryProvider.get());

          case 4: // ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel 
          // No Application argument; only the course repository.
          return (T) new CourseDetailsViewModel(viewModelCImpl.courseDetailsRepository());

          case 5: // ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel 
          return (T) new CustomPaymentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.buyTileRepository());

          case 6: // ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerViewModel 
          // Both runner ViewModels take cached root repositories, so state held in those
          // repositories is shared across instances.
          return (T) new ExamRunnerViewModel(singletonCImpl.examAttemptRepositoryProvider.get());

          case 7: // ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel 
          return (T) new FlashcardRunnerViewModel(singletonCImpl.flashcardRunnerRepositoryProvider.get());

          case 8: // ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel 
          return (T) new FormMakerViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.formMakerRepository());

          case 9: // ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel 
          // Receives the Gson from id 15, not the one used by Retrofit.
          return (T) new HomeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.homeRepository(), singletonCImpl.provideXGsonProvider.get());

          case 10: // ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel 
          return (T) new InstructorViewModel(viewModelCImpl.instructorRepository());

          case 11: // ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel 
          // Needs three repositories: two created here and the cached flashcard progress one.
          return (T) new LessonViewModel(viewModelCImpl.lessonRepository(), viewModelCImpl.videoConferenceRepository(), singletonCImpl.flashcardProgressRepositoryProvider.get());

          case 12: // ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel 
          return (T) new LmsViewModel(viewModelCImpl.lmsRepository());

          case 13: // ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel 
          // Combines two cached repositories (MainRepository and StreamChatRepository) with a
          // fresh MainShopRepository and the saved-state handle.
          return (T) new MainViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideMainRepositoryProvider.get(), singletonCImpl.provideStreamChatRepositoryProvider.get(), viewModelCImpl.mainShopRepository(), viewModelCImpl.savedStateHandle);

          case 14: // ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel 
          // Shares the cached MainRepository with MainViewModel.
          return (T) new NotificationListViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideMainRepositoryProvider.get());

          case 15: // ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel 
          return (T) new ReceiptNewCartViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.receiptNewCartRepository(), viewModelCImpl.savedStateHandle);

          case 16: // ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel 
          // Gets both the address repository and, directly, the ShopDatabase and address DAO it
          // was built from.
          return (T) new ShopAddressViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopAddressRepository(), singletonCImpl.provideShopDatabaseProvider.get(), singletonCImpl.provideShopAddressDaoProvider.get(), viewModelCImpl.savedStateHandle);

          case 17: // ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel 
          // Example: builds a new ShopCartRepository, which builds its own MainShopRepository,
          // then passes the shared ShopDatabase and this component's handle.
          return (T) new ShopCartViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopCartRepository(), singletonCImpl.provideShopDatabaseProvider.get(), viewModelCImpl.savedStateHandle);

          case 18: // ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel 
          return (T) new ShopCategoryViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopCategoryRepository(), singletonCImpl.provideShopDatabaseProvider.get(), singletonCImpl.provideShopCategoryDaoProvider.get(), viewModelCImpl.savedStateHandle);

          case 19: // ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.viewmodel.ShopProductDetailsViewModel 
          return (T) new ShopProductDetailsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopProductDetailsRepository(), singletonCImpl.provideShopDatabaseProvider.get(), viewModelCImpl.savedStateHandle);

          case 20: // ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel 
          return (T) new ShopProductsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopProductsRepository(), singletonCImpl.provideShopDatabaseProvider.get(), singletonCImpl.provideShopProductsDaoProvider.get(), viewModelCImpl.savedStateHandle);

          case 21: // ir.selvilin.irana.mvvm.ui.fragment.shop.search.viewmodel.ShopSearchViewModel 
          return (T) new ShopSearchViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopSearchRepository(), viewModelCImpl.savedStateHandle);

          case 22: // ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.viewmodel.ShopSubCategoryViewModel 
          // Receives the same kind of category repository as id 18, plus three root database
          // objects after the handle.
          return (T) new ShopSubCategoryViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.shopCategoryRepository(), viewModelCImpl.savedStateHandle, singletonCImpl.provideShopDatabaseProvider.get(), singletonCImpl.provideShopCategoryDaoProvider.get(), singletonCImpl.provideShopProductsDaoProvider.get());

          case 23: // ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel 
          return (T) new SocialViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.socialRepository());

          case 24: // ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionViewModel 
          // Cached commerce repository; no Application argument.
          return (T) new SubscriptionViewModel(singletonCImpl.commercePlanRepositoryProvider.get());

          case 25: // ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchViewModel 
          return (T) new TemplateSearchViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.templateSearchRepository());

          case 26: // ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateViewModel 
          // Ids 26, 27 and 28 all receive the same cached TicketingRepository, so the create,
          // inbox and thread screens work on one object.
          return (T) new TicketingCreateViewModel(singletonCImpl.ticketingRepositoryProvider.get());

          case 27: // ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxViewModel 
          return (T) new TicketingInboxViewModel(singletonCImpl.ticketingRepositoryProvider.get());

          case 28: // ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel 
          return (T) new TicketingThreadViewModel(singletonCImpl.ticketingRepositoryProvider.get());

          case 29: // ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarViewModel 
          // The calendar repository is cached at the root, so every calendar ViewModel shares it.
          return (T) new UserCalendarViewModel(singletonCImpl.userCalendarRepositoryProvider.get());

          case 30: // ir.selvilin.irana.mvvm.ui.fragment.videoconference.VideoConferenceViewModel 
          // Gets a fresh VideoConferenceRepository around the cached MeetingRepository.
          return (T) new VideoConferenceViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.videoConferenceRepository());

          case 31: // ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeViewModel 
          // The only case that takes two repositories both created by this component.
          return (T) new WelcomeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.welcomeRepository(), viewModelCImpl.buyTileRepository());

          // Any id outside 0 to 31 throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Keeps its ancestors only and declares no injection methods, so views built with it receive
   * nothing from this component.
   */
  private static final class ViewCImpl extends MApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Serves fragments: most inject methods are empty, while the shop fragments,
   * BuyScoreDialogFragment and StoreCatalogFragment get databases, adapters or a repository set
   * through their members injectors.
   */
  private static final class FragmentCImpl extends MApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity component, so fragment ViewModels are resolved with the same key
     * set and the same kind of ViewModel builder as the host activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes all four references so views inside this fragment can reach every ancestor.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Like the other empty inject methods below, this sets no members on the fragment.
     */
    @Override
    public void injectAddPostFragment(AddPostFragment addPostFragment) {
    }

    @Override
    public void injectBaseFragment(BaseFragment baseFragment) {
    }

    /**
     * Delegates to injectBuyScoreDialogFragment2, which sets the shared ShopDatabase.
     */
    @Override
    public void injectBuyScoreDialogFragment(BuyScoreDialogFragment buyScoreDialogFragment) {
      injectBuyScoreDialogFragment2(buyScoreDialogFragment);
    }

    @Override
    public void injectBuyTileBottomFragment(BuyTileBottomFragment buyTileBottomFragment) {
    }

    @Override
    public void injectCaptionFragment(CaptionFragment captionFragment) {
    }

    @Override
    public void injectCommentsBottomSheetFragment(
        CommentsBottomSheetFragment commentsBottomSheetFragment) {
    }

    @Override
    public void injectCourseFragment(CourseFragment courseFragment) {
    }

    @Override
    public void injectCustomPaymentBottomFragment(
        CustomPaymentBottomFragment customPaymentBottomFragment) {
    }

    @Override
    public void injectEditPostFragment(EditPostFragment editPostFragment) {
    }

    @Override
    public void injectExamRunnerFragment(ExamRunnerFragment examRunnerFragment) {
    }

    @Override
    public void injectExploreFragment(ExploreFragment exploreFragment) {
    }

    @Override
    public void injectFilterBottomSheetDialog(FilterBottomSheetDialog filterBottomSheetDialog) {
    }

    @Override
    public void injectFlashcardRunnerFragment(FlashcardRunnerFragment flashcardRunnerFragment) {
    }

    @Override
    public void injectFormMakerFragment(FormMakerFragment formMakerFragment) {
    }

    @Override
    public void injectFragmentShopProductDetailsDescription(
        FragmentShopProductDetailsDescription fragmentShopProductDetailsDescription) {
    }

    @Override
    public void injectFragmentShopProductDetailsProperties(
        FragmentShopProductDetailsProperties fragmentShopProductDetailsProperties) {
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
    }

    @Override
    public void injectInstructorProfileFragment(
        InstructorProfileFragment instructorProfileFragment) {
    }

    @Override
    public void injectInstructorsListFragment(InstructorsListFragment instructorsListFragment) {
    }

    @Override
    public void injectLessonFragment(LessonFragment lessonFragment) {
    }

    @Override
    public void injectLmsFragment(LmsFragment lmsFragment) {
    }

    @Override
    public void injectMainSocialFragment(MainSocialFragment mainSocialFragment) {
    }

    @Override
    public void injectMyInvitationsFragment(MyInvitationsFragment myInvitationsFragment) {
    }

    @Override
    public void injectMyMeetingsFragment(MyMeetingsFragment myMeetingsFragment) {
    }

    @Override
    public void injectNotificationListFragment(
        NotificationListFragment notificationListFragment) {
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
    }

    @Override
    public void injectProfileGridFragment(ProfileGridFragment profileGridFragment) {
    }

    @Override
    public void injectProfileListFragment(ProfileListFragment profileListFragment) {
    }

    @Override
    public void injectSaveMeetingFragment(SaveMeetingFragment saveMeetingFragment) {
    }

    @Override
    public void injectShopAddAddressBottomSheetFragment(
        ShopAddAddressBottomSheetFragment shopAddAddressBottomSheetFragment) {
    }

    /**
     * Delegates to injectShopAddressFragment2, which sets a new address adapter.
     */
    @Override
    public void injectShopAddressFragment(ShopAddressFragment shopAddressFragment) {
      injectShopAddressFragment2(shopAddressFragment);
    }

    @Override
    public void injectShoppingCartFragment(ShoppingCartFragment shoppingCartFragment) {
      // Sets the ShopDatabase through the delegate method.
      injectShoppingCartFragment2(shoppingCartFragment);
    }

    @Override
    public void injectShopCategoryFragment(ShopCategoryFragment shopCategoryFragment) {
      // Sets a new category adapter and the AppDatabase through the delegate method.
      injectShopCategoryFragment2(shopCategoryFragment);
    }

    @Override
    public void injectShopFilterBottomSheetFragment(
        ShopFilterBottomSheetFragment shopFilterBottomSheetFragment) {
    }

    @Override
    public void injectFactorInfoFragment(FactorInfoFragment factorInfoFragment) {
      // Sets the ShopDatabase through the delegate method.
      injectFactorInfoFragment2(factorInfoFragment);
    }

    @Override
    public void injectShoppingFactorsFragment(ShoppingFactorsFragment shoppingFactorsFragment) {
      injectShoppingFactorsFragment2(shoppingFactorsFragment);
    }

    @Override
    public void injectShopCartFragment(ShopCartFragment shopCartFragment) {
      // Sets a new cart adapter and the AppDatabase through the delegate method.
      injectShopCartFragment2(shopCartFragment);
    }

    @Override
    public void injectShopProductDetailsFragment(
        ShopProductDetailsFragment shopProductDetailsFragment) {
      // Sets a new slider adapter and the AppDatabase through the delegate method.
      injectShopProductDetailsFragment2(shopProductDetailsFragment);
    }

    @Override
    public void injectShopProductsFragment(ShopProductsFragment shopProductsFragment) {
      // Sets a new products adapter and the AppDatabase through the delegate method.
      injectShopProductsFragment2(shopProductsFragment);
    }

    @Override
    public void injectReceiptCartFragment(ReceiptCartFragment receiptCartFragment) {
      injectReceiptCartFragment2(receiptCartFragment);
    }

    @Override
    public void injectReceiptNewCartFragment(ReceiptNewCartFragment receiptNewCartFragment) {
      // Sets a new receipt adapter through the delegate method; the adapter carries the cart DAO.
      injectReceiptNewCartFragment2(receiptNewCartFragment);
    }

    @Override
    public void injectShopSearchBottomSheetFragment(
        ShopSearchBottomSheetFragment shopSearchBottomSheetFragment) {
      // Sets a new search adapter through the delegate method.
      injectShopSearchBottomSheetFragment2(shopSearchBottomSheetFragment);
    }

    @Override
    public void injectShopSubCategoryFragment(ShopSubCategoryFragment shopSubCategoryFragment) {
      // Sets two adapters and the AppDatabase through the delegate method.
      injectShopSubCategoryFragment2(shopSubCategoryFragment);
    }

    @Override
    public void injectSocialFragment(SocialFragment socialFragment) {
    }

    @Override
    public void injectStoreCatalogFragment(StoreCatalogFragment storeCatalogFragment) {
      // Sets the cached StoreCatalogRepository through the delegate method.
      injectStoreCatalogFragment2(storeCatalogFragment);
    }

    @Override
    public void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment) {
    }

    @Override
    public void injectTemplateSearchFragment(TemplateSearchFragment templateSearchFragment) {
    }

    @Override
    public void injectTicketingCreateFragment(TicketingCreateFragment ticketingCreateFragment) {
    }

    @Override
    public void injectTicketingInboxFragment(TicketingInboxFragment ticketingInboxFragment) {
    }

    @Override
    public void injectTicketingThreadFragment(TicketingThreadFragment ticketingThreadFragment) {
    }

    @Override
    public void injectUserCalendarEditorFragment(
        UserCalendarEditorFragment userCalendarEditorFragment) {
    }

    @Override
    public void injectUserCalendarFragment(UserCalendarFragment userCalendarFragment) {
    }

    @Override
    public void injectWalletPaymentFragment(WalletPaymentFragment walletPaymentFragment) {
    }

    /**
     * Writes the shared ShopDatabase into the dialog and returns the same instance.
     */
    private BuyScoreDialogFragment injectBuyScoreDialogFragment2(
        BuyScoreDialogFragment instance) {
      BuyScoreDialogFragment_MembersInjector
          .injectShopDb(instance, singletonCImpl.provideShopDatabaseProvider.get());
      return instance;
    }

    /**
     * Each adapter factory builds a new adapter around the shared RequestManager, so two fragments
     * injected separately do not share an adapter object.
     */
    private ShopCategoryAdapter shopCategoryAdapter() {
      return new ShopCategoryAdapter(singletonCImpl.provideGlideInstanceProvider.get());
    }

    private ShopCartProductsAdapter shopCartProductsAdapter() {
      return new ShopCartProductsAdapter(singletonCImpl.provideGlideInstanceProvider.get());
    }

    private SliderAdapterShopDetailsProduct sliderAdapterShopDetailsProduct() {
      return new SliderAdapterShopDetailsProduct(singletonCImpl.provideGlideInstanceProvider.get());
    }

    /**
     * The only adapter here that also needs a DAO; the cart DAO is the cached one from id 11.
     */
    private ReceiptNewCartAdapter receiptNewCartAdapter() {
      return new ReceiptNewCartAdapter(singletonCImpl.provideGlideInstanceProvider.get(), singletonCImpl.provideShopCartDaoProvider.get());
    }

    private ShopSubCategoryAdapter shopSubCategoryAdapter() {
      return new ShopSubCategoryAdapter(singletonCImpl.provideGlideInstanceProvider.get());
    }

    /**
     * Called for both ShopProductsFragment and ShopSubCategoryFragment, and each injection gets
     * its own instance.
     */
    private ShopProductsAdapter shopProductsAdapter() {
      return new ShopProductsAdapter(singletonCImpl.provideGlideInstanceProvider.get());
    }

    /**
     * ShopAddressAdapter takes no arguments, so it is constructed inline rather than through a
     * helper.
     */
    private ShopAddressFragment injectShopAddressFragment2(ShopAddressFragment instance) {
      ShopAddressFragment_MembersInjector.injectAddressAdapter(instance, new ShopAddressAdapter());
      return instance;
    }

    private ShoppingCartFragment injectShoppingCartFragment2(ShoppingCartFragment instance) {
      ShoppingCartFragment_MembersInjector.injectShopDb(instance, singletonCImpl.provideShopDatabaseProvider.get());
      return instance;
    }

    /**
     * Injects a fresh category adapter and the shared AppDatabase, in that order.
     */
    private ShopCategoryFragment injectShopCategoryFragment2(ShopCategoryFragment instance) {
      ShopCategoryFragment_MembersInjector.injectCategoryAdapter(instance, shopCategoryAdapter());
      ShopCategoryFragment_MembersInjector.injectAppDatabase(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }

    /**
     * Same single-field pattern as the other receipt and factor fragments: only the ShopDatabase
     * is set.
     */
    private FactorInfoFragment injectFactorInfoFragment2(FactorInfoFragment instance) {
      FactorInfoFragment_MembersInjector.injectShopDb(instance, singletonCImpl.provideShopDatabaseProvider.get());
      return instance;
    }

    private ShoppingFactorsFragment injectShoppingFactorsFragment2(
        ShoppingFactorsFragment instance) {
      ShoppingFactorsFragment_MembersInjector.injectShopDb(instance, singletonCImpl.provideShopDatabaseProvider.get());
      return instance;
    }

    /**
     * Fresh cart adapter plus the shared AppDatabase.
     */
    private ShopCartFragment injectShopCartFragment2(ShopCartFragment instance) {
      ShopCartFragment_MembersInjector.injectCartProductsAdapter(instance, shopCartProductsAdapter());
      ShopCartFragment_MembersInjector.injectAppDatabase(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }

    /**
     * Fresh slider adapter plus the shared AppDatabase.
     */
    private ShopProductDetailsFragment injectShopProductDetailsFragment2(
        ShopProductDetailsFragment instance) {
      ShopProductDetailsFragment_MembersInjector.injectSliderAdapterShopDetailsProduct(instance, sliderAdapterShopDetailsProduct());
      ShopProductDetailsFragment_MembersInjector.injectAppDatabase(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }

    /**
     * Fresh products adapter plus the shared AppDatabase.
     */
    private ShopProductsFragment injectShopProductsFragment2(ShopProductsFragment instance) {
      ShopProductsFragment_MembersInjector.injectProductsAdapter(instance, shopProductsAdapter());
      ShopProductsFragment_MembersInjector.injectAppDatabase(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }

    /**
     * Only the ShopDatabase is set; unlike ReceiptNewCartFragment, no adapter is injected.
     */
    private ReceiptCartFragment injectReceiptCartFragment2(ReceiptCartFragment instance) {
      ReceiptCartFragment_MembersInjector.injectShopDb(instance, singletonCImpl.provideShopDatabaseProvider.get());
      return instance;
    }

    /**
     * Only the adapter is set; the database objects it needs come through the adapter's
     * constructor.
     */
    private ReceiptNewCartFragment injectReceiptNewCartFragment2(
        ReceiptNewCartFragment instance) {
      ReceiptNewCartFragment_MembersInjector.injectReceiptCartAdapter(instance, receiptNewCartAdapter());
      return instance;
    }

    private ShopSearchBottomSheetFragment injectShopSearchBottomSheetFragment2(
        ShopSearchBottomSheetFragment instance) {
      // Builds the search adapter inline instead of through a helper, still around the shared
      // RequestManager.
      ShopSearchBottomSheetFragment_MembersInjector.injectSearchAdapter(instance, new ShopSearchAdapter(singletonCImpl.provideGlideInstanceProvider.get()));
      return instance;
    }

    /**
     * Two separate adapters are created for one fragment, plus the shared AppDatabase.
     */
    private ShopSubCategoryFragment injectShopSubCategoryFragment2(
        ShopSubCategoryFragment instance) {
      ShopSubCategoryFragment_MembersInjector.injectSubCategoryAdapter(instance, shopSubCategoryAdapter());
      ShopSubCategoryFragment_MembersInjector.injectProductsAdapter(instance, shopProductsAdapter());
      ShopSubCategoryFragment_MembersInjector.injectAppDatabase(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }

    private StoreCatalogFragment injectStoreCatalogFragment2(StoreCatalogFragment instance) {
      // The repository is the cached root instance, the same one BuyTileViewModel receives.
      StoreCatalogFragment_MembersInjector.injectRepository(instance, singletonCImpl.storeCatalogRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Keeps all four ancestors and declares no injection methods, so views built with it receive
   * nothing from this component.
   */
  private static final class ViewWithFragmentCImpl extends MApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Serves services directly under the root component; its only injection target is NotifService.
   */
  private static final class ServiceCImpl extends MApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Delegates to injectNotifService2.
     */
    @Override
    public void injectNotifService(NotifService notifService) {
      injectNotifService2(notifService);
    }

    /**
     * Sets the shared AppDatabase on the service, so it uses the same database instance as the UI
     * components.
     */
    private NotifService injectNotifService2(NotifService instance) {
      NotifService_MembersInjector.injectDb(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }
  }
}
