/*
 * Turns a home-screen row type into the matching element object, and gives each element the same
 * HomeElementInterface bundle of context, parent view, row data and view models. Most types map to
 * their own class, while several reuse SimpleHomeElement, SliderHomeElement or
 * TemplateHomeElement.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import dagger.hilt.android.EntryPointAccessors
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.AutoTypeHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.DatePickerElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.FilterElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.FixFooterHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.FooterRowHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.HtmlHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.LuckyWheelElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.OnlineSliderHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.Partial_WebViewHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.RateHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.SimpleHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.SliderHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.VoteHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.ChartHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.horizontalScroll.CountDownHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.horizontalScroll.HorizontalScrollHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette.MultiRouletteHomeElement
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.template.TemplateHomeElement

/**
 * Holds only the interface passed in, so every element it creates shares that one instance.
 */
class HomeElementFactory(private val homeElementInterface: HomeElementInterface) {

    /**
     * The new element is neither returned nor stored, so all of its effects must come from its
     * construction; a null or unlisted type builds a SimpleHomeElement.
     */
    fun createElement(homeElementTypes: HomeElementTypes?) {
        when (homeElementTypes) {
            HomeElementTypes.SIMPLE -> SimpleHomeElement(homeElementInterface)
            // DISABLED, FLASH_CARD and the fallback build the same SimpleHomeElement with the same
            // argument, so the element receives nothing telling it which type it was.
            HomeElementTypes.DISABLED -> SimpleHomeElement(homeElementInterface)
            HomeElementTypes.RATE -> RateHomeElement(homeElementInterface)
            HomeElementTypes.SLIDER -> SliderHomeElement(homeElementInterface)
            // MIDDLE_SLIDER reuses the slider element, and GROUP_TEMPLATE below reuses the
            // template element, with the same arguments.
            HomeElementTypes.MIDDLE_SLIDER -> SliderHomeElement(homeElementInterface)
            HomeElementTypes.ONLINE_SLIDER -> OnlineSliderHomeElement(homeElementInterface)
            // Only the multi-roulette element needs something beyond the interface: its
            // MultiRouletteRepository is fetched from the Hilt singleton component through
            // HomeElementFactoryEntryPoint, using MApp's application context, and the entry point
            // is looked up again on each call of this branch.
            HomeElementTypes.MULTI_ROULETTE -> MultiRouletteHomeElement(
                homeElementInterface,
                EntryPointAccessors.fromApplication(
                    MApp.applicationContext(),
                    HomeElementFactoryEntryPoint::class.java
                ).getMultiRouletteRepository()
            )
            HomeElementTypes.SCROLL_HORIZONTAL -> HorizontalScrollHomeElement(homeElementInterface)
            HomeElementTypes.COUNT_DOWN -> CountDownHomeElement(homeElementInterface)
            HomeElementTypes.TEMPLATES -> TemplateHomeElement(homeElementInterface)
            HomeElementTypes.GROUP_TEMPLATE -> TemplateHomeElement(homeElementInterface)
            HomeElementTypes.FLASH_CARD -> SimpleHomeElement(homeElementInterface)
            HomeElementTypes.VOTE_ITEM -> VoteHomeElement(homeElementInterface)
            HomeElementTypes.FIX_FOOTER -> FixFooterHomeElement(homeElementInterface)
            HomeElementTypes.FOOTER_ROW -> FooterRowHomeElement(homeElementInterface)
            HomeElementTypes.PARTIAL_WEB_VIEW -> Partial_WebViewHomeElement(homeElementInterface)
            HomeElementTypes.SPINNER -> LuckyWheelElement(homeElementInterface)
            HomeElementTypes.DATE_PICKER -> DatePickerElement(homeElementInterface)
            HomeElementTypes.CHART -> ChartHomeElement(homeElementInterface)
            HomeElementTypes.HTML -> HtmlHomeElement(homeElementInterface)
            HomeElementTypes.AUTO_TYPE -> AutoTypeHomeElement(homeElementInterface)
            HomeElementTypes.FILTER -> FilterElement(homeElementInterface)

            else -> SimpleHomeElement(homeElementInterface)
        }
    }
}
