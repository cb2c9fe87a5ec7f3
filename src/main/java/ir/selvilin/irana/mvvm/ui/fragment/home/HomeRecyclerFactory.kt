/*
 * Builds one of the home screen's recycler kinds, chosen by HomeRecyclersEnum. Every kind receives
 * the same HomeRecyclersInterface.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import ir.selvilin.irana.mvvm.ui.fragment.home.recyclers.FooterRecycler
import ir.selvilin.irana.mvvm.ui.fragment.home.recyclers.HomeRecyclersEnum
import ir.selvilin.irana.mvvm.ui.fragment.home.recyclers.MainRecycler
import ir.selvilin.irana.mvvm.ui.fragment.home.recyclers.MiddleRecycler
import ir.selvilin.irana.mvvm.ui.fragment.home.recyclers.TemplateRecycler

class HomeRecyclerFactory(val homeRecyclersInterface: HomeRecyclersInterface) {

     fun createRecycler(recyclersEnum: HomeRecyclersEnum){
         // The new instance is neither stored nor returned, so any effect comes from its
         // construction. Any other enum value does nothing.
         when(recyclersEnum){
             HomeRecyclersEnum.MAIN -> MainRecycler(homeRecyclersInterface)
             HomeRecyclersEnum.TEMPLATE -> TemplateRecycler(homeRecyclersInterface)
             HomeRecyclersEnum.MIDDLE -> MiddleRecycler(homeRecyclersInterface)
             HomeRecyclersEnum.FOOTER -> FooterRecycler(homeRecyclersInterface)
             else ->{}
         }
     }
}
