/*
 * Declares the Dagger component tree that Hilt uses to inject this Android app, with one nested
 * abstract class per lifetime: application, retained activity, view model, activity, fragment,
 * view, view-in-fragment and service. Each child is attached to its parent by a small builder
 * module listed in the parent's modules. Dagger implements every abstract class, and each child
 * Builder is exposed under the library's generic builder type. Control runs from SingletonC down:
 * the Android component managers ask the parent for a builder, build the child, and then cast it
 * to an injector interface to fill a specific class. That means a fragment's component cannot
 * exist before its activity's, and an activity's cannot exist before its retained component.
 */
package ir.selvilin.irana.controller;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import ir.selvilin.irana.controller.service.notification.NotifService_GeneratedInjector;
import ir.selvilin.irana.mvvm.di.module.AppModule;
import ir.selvilin.irana.mvvm.di.module.ImageModule;
import ir.selvilin.irana.mvvm.di.module.NetworkConnectionModule;
import ir.selvilin.irana.mvvm.di.module.NetworkModule;
import ir.selvilin.irana.mvvm.di.module.RepositoryModule;
import ir.selvilin.irana.mvvm.di.module.ShopDbModule;
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.base.BaseFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.base.BaseShopViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.buyscore.BuyScoreDialogFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentBottomFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.WalletPaymentFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.filterdialog.FilterBottomSheetDialog_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormElement;
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementFactoryEntryPoint;
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorProfileFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorsListFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.ShopAddAddressBottomSheetFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.ShopAddressFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.ShopCategoryFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.FactorInfoFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.filter.ShopFilterBottomSheetFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.ShopCartFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.ShopProductDetailsFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.tabs.FragmentShopProductDetailsDescription_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.tabs.FragmentShopProductDetailsProperties_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails.viewmodel.ShopProductDetailsViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.ShopProductsFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.ShopSearchBottomSheetFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.search.viewmodel.ShopSearchViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.ShopSubCategoryFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.shop.subcategory.viewmodel.ShopSubCategoryViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.social.comments.CommentsBottomSheetFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.AddPostViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.CaptionFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.EditPostFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.post.ExploreFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileGridFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileListFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.store.StoreCatalogFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.subscription.SubscriptionViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingCreateViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarEditorFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarViewModel_HiltModules;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.MyInvitationsFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.MyMeetingsFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.SaveMeetingFragment_GeneratedInjector;
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.VideoConferenceViewModel_HiltModules;
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass;
import ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator;
import ir.selvilin.irana.view.activity.SampleActivity_GeneratedInjector;

import javax.inject.Singleton;

/**
 * Serves only as a namespace holding the component classes and builder modules; it has no state
 * and nothing reads it directly.
 */
public final class MApp_HiltComponents {
  /**
   * The constructor is private, so no instance of this holder can be made; only the nested types
   * are used.
   */
  private MApp_HiltComponents() {
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ImageModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkConnectionModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          ShopDbModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, FormElement.GetDefaultLocal,
      HomeElementFactoryEntryPoint, EventClickClass.LogsContentProviderEntryPoint,
      MeetingNavigator.MeetingEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Child of ActivityRetainedC, because ViewModelCBuilderModule is installed there. A fresh
   * instance is built for each view model that the Hilt factory creates. Each
   * *_HiltModules.BindsModule here pairs with a KeyModule of the same name in ActivityRetainedC,
   * and both lists name the same 32 view models, for example AddPost through Welcome. A view model
   * added to one list without the other stays out of step with the factory.
   * HiltWrapper_HiltViewModelFactory_ViewModelModule supplies the per-view-model bindings the
   * factory needs.
   */
  @Subcomponent(
      modules = {
          AddPostViewModel_HiltModules.BindsModule.class,
          BaseShopViewModel_HiltModules.BindsModule.class,
          BaseViewModel_HiltModules.BindsModule.class,
          BuyTileViewModel_HiltModules.BindsModule.class,
          CourseDetailsViewModel_HiltModules.BindsModule.class,
          CustomPaymentViewModel_HiltModules.BindsModule.class,
          ExamRunnerViewModel_HiltModules.BindsModule.class,
          FlashcardRunnerViewModel_HiltModules.BindsModule.class,
          FormMakerViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          InstructorViewModel_HiltModules.BindsModule.class,
          LessonViewModel_HiltModules.BindsModule.class,
          LmsViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          NotificationListViewModel_HiltModules.BindsModule.class,
          ReceiptNewCartViewModel_HiltModules.BindsModule.class,
          ShopAddressViewModel_HiltModules.BindsModule.class,
          ShopCartViewModel_HiltModules.BindsModule.class,
          ShopCategoryViewModel_HiltModules.BindsModule.class,
          ShopProductDetailsViewModel_HiltModules.BindsModule.class,
          ShopProductsViewModel_HiltModules.BindsModule.class,
          ShopSearchViewModel_HiltModules.BindsModule.class,
          ShopSubCategoryViewModel_HiltModules.BindsModule.class,
          SocialViewModel_HiltModules.BindsModule.class,
          SubscriptionViewModel_HiltModules.BindsModule.class,
          TemplateSearchViewModel_HiltModules.BindsModule.class,
          TicketingCreateViewModel_HiltModules.BindsModule.class,
          TicketingInboxViewModel_HiltModules.BindsModule.class,
          TicketingThreadViewModel_HiltModules.BindsModule.class,
          UserCalendarViewModel_HiltModules.BindsModule.class,
          VideoConferenceViewModel_HiltModules.BindsModule.class,
          WelcomeViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      ViewModelComponent, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule. HiltViewModelFactory
    // therefore receives this builder through the generic type and never refers to ViewModelC by
    // name.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC, built once per activity instance through ActivityComponentManager.
   * FragmentCBuilderModule and ViewCBuilderModule hang FragmentC and ViewC beneath it, and its two
   * entry points expose their builders to the fragment and view managers. The injector interfaces
   * add inject methods for the three activities listed. The DefaultViewModelFactories and
   * ActivityCreator entry points let an activity fetch the Hilt view model factory from this
   * component. An injected activity missing from this list has no inject method to be cast to.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      WelcomeActivity_GeneratedInjector, SampleActivity_GeneratedInjector,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, ActivityComponent,
      GeneratedComponent {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule inside ActivityRetainedC.
    // ActivityComponentManager gets it through the ActivityComponentBuilderEntryPoint on
    // ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through ViewCBuilderModule, for views whose context is an activity. It
   * lists no modules and no injector interfaces, so it offers only the bindings inherited from its
   * ancestors, and no view class gains an inject method here.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Reached by ViewComponentManager through ActivityC's ViewComponentBuilderEntryPoint, using
     * the generic ViewComponentBuilder type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of FragmentC through ViewWithFragmentCBuilderModule, for views inflated inside a
   * fragment. Because it descends from FragmentC, it can also see fragment-level bindings. Like
   * ViewC, it declares no modules or injectors of its own.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Obtained through FragmentC's ViewWithFragmentComponentBuilderEntryPoint, so a fragment's
     * component must already exist before one of these can be built.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC that outlives configuration changes of a single activity, and parent of
   * both ActivityC and ViewModelC through ActivityCBuilderModule and ViewModelCBuilderModule.
   * Because view models and activities share this parent, both see the same retained bindings.
   * Each view model KeyModule sits here, one level above ViewModelC, where the activity-level
   * factory can read it before any view model component is built. The lifecycle module and the
   * retained lifecycle entry point expose this component's lifecycle object to the manager that
   * owns it.
   */
  @Subcomponent(
      modules = {
          AddPostViewModel_HiltModules.KeyModule.class,
          BaseShopViewModel_HiltModules.KeyModule.class,
          BaseViewModel_HiltModules.KeyModule.class,
          BuyTileViewModel_HiltModules.KeyModule.class,
          CourseDetailsViewModel_HiltModules.KeyModule.class,
          CustomPaymentViewModel_HiltModules.KeyModule.class,
          ExamRunnerViewModel_HiltModules.KeyModule.class,
          FlashcardRunnerViewModel_HiltModules.KeyModule.class,
          FormMakerViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          InstructorViewModel_HiltModules.KeyModule.class,
          LessonViewModel_HiltModules.KeyModule.class,
          LmsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          NotificationListViewModel_HiltModules.KeyModule.class,
          ReceiptNewCartViewModel_HiltModules.KeyModule.class,
          ShopAddressViewModel_HiltModules.KeyModule.class,
          ShopCartViewModel_HiltModules.KeyModule.class,
          ShopCategoryViewModel_HiltModules.KeyModule.class,
          ShopProductDetailsViewModel_HiltModules.KeyModule.class,
          ShopProductsViewModel_HiltModules.KeyModule.class,
          ShopSearchViewModel_HiltModules.KeyModule.class,
          ShopSubCategoryViewModel_HiltModules.KeyModule.class,
          SocialViewModel_HiltModules.KeyModule.class,
          SubscriptionViewModel_HiltModules.KeyModule.class,
          TemplateSearchViewModel_HiltModules.KeyModule.class,
          TicketingCreateViewModel_HiltModules.KeyModule.class,
          TicketingInboxViewModel_HiltModules.KeyModule.class,
          TicketingThreadViewModel_HiltModules.KeyModule.class,
          UserCalendarViewModel_HiltModules.KeyModule.class,
          VideoConferenceViewModel_HiltModules.KeyModule.class,
          WelcomeViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, ActivityRetainedComponent,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder in SingletonC. The retained component manager
    // fetches it through SingletonC's builder entry point.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC through ServiceCBuilderModule, built per service instance. The only
   * service given an inject method is the one whose injector interface is listed here; any other
   * service using Hilt would need its injector added.
   */
  @Subcomponent
  public abstract static class ServiceC implements NotifService_GeneratedInjector,
      ServiceComponent, GeneratedComponent {
    /**
     * ServiceComponentManager reaches this builder through SingletonC's
     * ServiceComponentBuilderEntryPoint, under the generic ServiceComponentBuilder type.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Naming ViewWithFragmentC in subcomponents makes it a child of whichever component installs
   * this module, which is FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which makes FragmentC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Lets FragmentComponentManager ask ActivityC for the generic FragmentComponentBuilder and
     * receive FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, not ActivityC, so view model components live under the
   * retained component rather than under a single activity instance.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Supplies the ViewModelComponentBuilder that HiltViewModelFactory uses to build one
     * ViewModelC per view model.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, placing ActivityC one level below the retained component.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Backs ActivityRetainedC's ActivityComponentBuilderEntryPoint with ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, making ActivityRetainedC a direct child of the application component.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Binds the type that SingletonC exposes through its retained-builder entry point to
     * ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services get a component directly under the application component,
   * with no activity level in between.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Backs SingletonC's ServiceComponentBuilderEntryPoint with ServiceC.Builder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed by ActivityC, making ViewC a sibling of FragmentC under the activity component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Backs ActivityC's ViewComponentBuilderEntryPoint with ViewC.Builder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Child of ActivityC, built per fragment instance, and parent of ViewWithFragmentC through the
   * single module it installs. The many injector interfaces give one inject method per listed
   * fragment or dialog. BaseFragment is listed as well, so its own fields get an inject method
   * too. DefaultViewModelFactories.FragmentEntryPoint lets a fragment obtain the Hilt view model
   * factory from here. ViewWithFragmentComponentBuilderEntryPoint exposes the builder that views
   * inside the fragment need.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements MainSocialFragment_GeneratedInjector,
      TemplateSearchFragment_GeneratedInjector, BaseFragment_GeneratedInjector,
      BuyScoreDialogFragment_GeneratedInjector, BuyTileBottomFragment_GeneratedInjector,
      CustomPaymentBottomFragment_GeneratedInjector, WalletPaymentFragment_GeneratedInjector,
      ExamRunnerFragment_GeneratedInjector, FilterBottomSheetDialog_GeneratedInjector,
      FlashcardRunnerFragment_GeneratedInjector, FormMakerFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector, LmsFragment_GeneratedInjector,
      CourseFragment_GeneratedInjector, InstructorProfileFragment_GeneratedInjector,
      InstructorsListFragment_GeneratedInjector, LessonFragment_GeneratedInjector,
      NotificationListFragment_GeneratedInjector, ShopAddAddressBottomSheetFragment_GeneratedInjector,
      ShopAddressFragment_GeneratedInjector, ShoppingCartFragment_GeneratedInjector,
      ShopCategoryFragment_GeneratedInjector, FactorInfoFragment_GeneratedInjector,
      ShoppingFactorsFragment_GeneratedInjector, ShopFilterBottomSheetFragment_GeneratedInjector,
      ShopCartFragment_GeneratedInjector, ShopProductDetailsFragment_GeneratedInjector,
      FragmentShopProductDetailsDescription_GeneratedInjector,
      FragmentShopProductDetailsProperties_GeneratedInjector,
      ShopProductsFragment_GeneratedInjector, ReceiptCartFragment_GeneratedInjector,
      ReceiptNewCartFragment_GeneratedInjector, ShopSearchBottomSheetFragment_GeneratedInjector,
      ShopSubCategoryFragment_GeneratedInjector, SocialFragment_GeneratedInjector,
      CommentsBottomSheetFragment_GeneratedInjector, AddPostFragment_GeneratedInjector,
      CaptionFragment_GeneratedInjector, EditPostFragment_GeneratedInjector,
      ExploreFragment_GeneratedInjector, ProfileFragment_GeneratedInjector,
      ProfileGridFragment_GeneratedInjector, ProfileListFragment_GeneratedInjector,
      StoreCatalogFragment_GeneratedInjector, SubscriptionFragment_GeneratedInjector,
      TicketingCreateFragment_GeneratedInjector, TicketingInboxFragment_GeneratedInjector,
      TicketingThreadFragment_GeneratedInjector, UserCalendarEditorFragment_GeneratedInjector,
      UserCalendarFragment_GeneratedInjector, MyInvitationsFragment_GeneratedInjector,
      MyMeetingsFragment_GeneratedInjector, SaveMeetingFragment_GeneratedInjector,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      DefaultViewModelFactories.FragmentEntryPoint, FragmentComponent, GeneratedComponent {
    // Reached by FragmentComponentManager through ActivityC's FragmentComponentBuilderEntryPoint
    // under the generic FragmentComponentBuilder type, so the host activity's component must be
    // built first.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }
}
