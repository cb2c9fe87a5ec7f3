package ir.selvilin.irana.mvvm.ui.fragment.home.recyclers

import ir.selvilin.irana.mvvm.ui.fragment.home.HomeRecyclersInterface

/**
 * Draws a row in the row item's middleParentView.
 */
class MiddleRecycler(homeRecyclersInterface: HomeRecyclersInterface) :
    HomeRowRecycler(homeRecyclersInterface, homeRecyclersInterface.middleParentView)
