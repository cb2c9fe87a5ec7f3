/*
 * Lists the kinds of home-page element, each tied to the exact string the element data carries in
 * its event field. Rows look up their kind here before the element factory builds the view.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

enum class HomeElementTypes(val value: String){
    SIMPLE("Simple"),
    DISABLED("Disabled"),
    SLIDER("Slider"),
    RATE("Rate"),
    ONLINE_SLIDER("TemplateSlider"),
    MULTI_ROULETTE("MultiRoulette"),
    SCROLL_HORIZONTAL("ScrollHorizontal"),
    COUNT_DOWN("CountDown"),
    TEMPLATES("Template"),
    GROUP_TEMPLATE("GroupTemplate"),
    FLASH_CARD("FlashCard"),
    VOTE_ITEM("VoteItem"),
    FIX_FOOTER("FixFooter"),
    FOOTER_ROW("FooterRow"),
    PARTIAL_WEB_VIEW("PartialWebView"),
    MIDDLE_SLIDER("MiddleSlider"),
    SPINNER("Spinner"),
    DATE_PICKER("DatePicker"),
    FILTER("Filter"),
    Group_Event("GroupEvent"),
    CHART("Chart"),
    HTML("Html"),
    AUTO_TYPE("AutoType");

    companion object {
        /**
         * Compares strings exactly, so case matters. For example "TemplateSlider" gives
         * ONLINE_SLIDER, while "slider" or any unknown string gives null, and callers get that
         * null back.
         */
        fun findByValue(value: String): HomeElementTypes? {
            return values().find { it.value == value }
        }
    }
}
