package ir.selvilin.irana.mvvm.ui.fragment.home.recyclers

import ir.selvilin.irana.mvvm.ui.fragment.home.HomeRecyclersInterface

/**
 * Draws a row in the row item's parentView.
 */
class TemplateRecycler(homeRecyclersInterface: HomeRecyclersInterface) :
    HomeRowRecycler(homeRecyclersInterface, homeRecyclersInterface.parentView)
