/*
 * Declares compile-time String keys, every one a `const val`, so each reference compiles to its
 * literal and none can be reassigned at runtime. The values mix camelCase and upper snake case.
 * Because String matching is exact and case-sensitive, code that produces a key and code that
 * checks it must share the same constant rather than a retyped literal.
 */
package ir.selvilin.irana.mvvm.data.models.constants

const val ADD_MEMBER_TO_CHAT="ADD_MEMBER_TO_CHAT"
const val CHECK_UPGRADE="checkUpgrade"
const val LOAD_APP_NET_PROBLEM="loadAppNetProblem"
const val DISABLE_SWIPE_REFRESHER="disableSwipeRefresher"
const val OPEN_PDF_INTENT="openPdfIntent"
const val RELOAD_PAGE="reloadPage"
const val RELOAD_DATA="reloadData"
const val CLOSE_FORM="closeForm"
const val SET_LOGIN_TIMER="setLoginTimer"
const val INIT_PROFILE_ACCESS_LIST="INIT_PROFILE_ACCESS_LIST"
const val INIT_PROFILE_DETAILS="initProfileDetails"
const val CHAT_DELIVERY_MESSAGES="CHAT_DELIVERY_MESSAGES"
const val CALL_HISTORY_PROFILE="CALL_HISTORY_PROFILE"
const val FORCE_LOGOUT="forceLogOut"
const val GROUP_PROFILE="GROUP_PROFILE"

/**
 * GET_ZIP is a prefix of GET_ZIP_DATA, so a startsWith or contains check on "getZip" also matches
 * the longer key; only equality tells them apart.
 */
const val GET_ZIP = "getZip"
const val GET_ZIP_DATA = "getZipData"

//screen Modes
const val LANDSCAPE_MODE = "LANDSCAPE_MODE"
const val PORTRAIT_MODE = "PORTRAIT_MODE"

//turn signaling
const val SIGNAL_CONNECTED = "SIGNAL_CONNECTED"
const val SIGNAL_DISCONNECTED = "SIGNAL_DISCONNECTED"

const val CHANGE_BASE_URL = "CHANGE_BASE_URL"

const val SHOW_MESSAGE = "showMessage"

const val DO_NOT_SHOW_LOCK = "DO_NOT_SHOW_LOCK"

const val LOAD_PAGE_BROADCAST = "LOAD_PAGE_BROADCAST"

const val WEB_CLOSE = "WEB_CLOSE"

const val PLAY_VIDEO = "PLAY_VIDEO"

const val PLAY_BEFORE_VIDEO = "PLAY_BEFORE_VIDEO"

const val WEB_VIEW_RTC_CONNECTED = "WEB_VIEW_RTC_CONNECTED"

const val WEB_VIEW_RTC_WEB_CLOSE = "WEB_VIEW_RTC_WEB_CLOSE"

const val WEB_VIEW_RTC_SHOW_WEB_VIEW = "WEB_VIEW_RTC_SHOW_WEB_VIEW"

/**
 * START_SPLASH_ACTIVITY holds the short value "splash", unlike the entries whose value repeats
 * their own name.
 */
const val START_SPLASH_ACTIVITY = "splash"

const val OPEN_BANK_PAYMENT = "OPEN_BANK_PAYMENT"

/**
 * The five RTC call values are all distinct, so one `when` can branch on them without overlap.
 */
const val RTC_CALL_DELIVERY = "RTC_CALL_DELIVERY"
const val RTC_CALL_ACCEPT = "RTC_CALL_ACCEPT"
const val RTC_CALL_REJECT = "RTC_CALL_REJECT"
const val RTC_END_CALL = "RTC_END_CALL"
const val RTC_MISS_CALL = "RTC_MISS_CALL"

const val WEB_VIEW_PRINT = "WEB_VIEW_PRINT"
const val WEB_VIEW_ROTATE = "WEB_VIEW_ROTATE"
const val CLOSE_APP = "closeApp"

const val SHOW_CHAT_ACTION_BAR="SHOW_CHAT_ACTION_BAR"
const val HIDE_CHAT_ACTION_BAR="HIDE_CHAT_ACTION_BAR"

const val CLOSE_MUSIC_PLAYER= "CLOSE_MUSIC_PLAYER"

const val PAUSE_MUSIC_PLAYER = "PAUSE_MUSIC_PLAYER"

const val PLAY_MUSIC_PLAYER= "PLAY_MUSIC_PLAYER"

const val UPDATE_EYE_BUTTON="UPDATE_EYE_BUTTON"


const val SHOW_MESSENGER_ICON="SHOW_MESSENGER_ICON"
const val HIDE_MESSENGER_ICON="HIDE_MESSENGER_ICON"

const val BACK_AND_PAYMENT = "BACK_AND_PAYMENT"

const val OPEN_DRAWER="OPEN_DRAWER"

//Others
const val RELOAD_TEMPLATE_BY_FILTER = "RELOAD_TEMPLATE_BY_FILTER"

const val REQUEST_EVENT_COMPLETE = "REQUEST_EVENT_COMPLETE"


//Receiver events
const val SEND_HEADERS_INFO_TO_JS="SEND_HEADERS_INFO_TO_JS"
const val SET_HEADER_ADD_HISTORY="SET_HEADER_ADD_HISTORY"
const val SET_HEADER_TITLE="SET_HEADER_TITLE"
const val GET_HEADER_TITLE="GET_HEADER_TITLE"


const val SHOW_MAIN_ACTION_BAR="SHOW_MAIN_ACTION_BAR"
const val HIDE_MAIN_ACTION_BAR="HIDE_MAIN_ACTION_BAR"

const val SET_REGISTER_CODE="SET_REGISTER_CODE"

//Events

const val LOCK_DRAWER="LOCK_DRAWER"
const val UNLOCK_DRAWER="UNLOCK_DRAWER"

//Events
const val HIDE_HEADER_FULL_SCREEN="HIDE_HEADER_FULL_SCREEN"
const val SHOW_HEADER="SHOW_HEADER"

//Events
const val TRANSPARENT_ACTIONBAR="TRANSPARENT_ACTIONBAR"


const val GET_BASE_SETTINGS = "GET_BASE_SETTINGS"


const val MessageToReply="MessageToReply"
const val ACTION_EVENT_EX_SET_LIKE="ACTION_EVENT_EX_SET_LIKE"


/**
 * The three soft-input values differ only after the shared SET_SOFT_INPUT_ADJUST_ prefix, so a
 * prefix check cannot tell them apart.
 */
const val SET_SOFT_INPUT_ADJUST_NOTHING="SET_SOFT_INPUT_ADJUST_NOTHING"
const val SET_SOFT_INPUT_ADJUST_PAN="SET_SOFT_INPUT_ADJUST_PAN"
const val SET_SOFT_INPUT_ADJUST_RESIZE="SET_SOFT_INPUT_ADJUST_RESIZE"
