/*
 * Declares the app's top-level Int and String constants used as keys, tags and type names, plus
 * several mutable String properties. Each `const val` is a compile-time constant that Kotlin
 * inlines as a literal wherever it is used. Each `var` is a global property that any code can
 * reassign, after which every reader sees the new value. String keys match only when spelled
 * exactly alike, including case.
 */
package ir.selvilin.irana.mvvm.data.models.constants

const val MINUS_ONE = -1


const val ONE=1
/**
 * REF_CODE and the other `var` entries hold the same kind of key strings as the constants. Because
 * they are mutable, they cannot appear where Kotlin needs a compile-time constant, such as an
 * annotation argument. A reassignment at runtime changes the key for every later reader.
 */
var REF_CODE = "refcode"
var TYPE = "type"
const val ACTIVE_CODE = "active_code"
const val CHILD_ID = "childId"
var CONTENT = "content"
const val MIDDLE_SLIDER = "MiddleSlider"
const val CLIPBOARD = "ClipBoard"
const val EXTENSION = "Extension"
const val FILE = "File"
const val VIDEO = "Video"
const val HTML = "Html"
/**
 * IMAGE_FILE has the same value as IMAGE, so a string compared against either constant matches
 * both.
 */
const val IMAGE_FILE = "Image"
const val PDF_FILE = "Pdf"
const val PIC_FILE = "Pic"
const val DATA_STRING = "DATA_STRING"
const val APP_EVENT_CALL_SENDER = "APP_EVENT_CALL_SENDER"
var FILE_NAME = "FileName"
var PASS_CODE = "passCode"
const val Filter = "Filter"
const val SHORTCUT = "Shortcut"
const val SHOW_BOOKMARK = "BookMark"
var HIDE_BOOK_ICON = "hideBookIcon"
var NOTIFICATION = ""
var TILE_ID = "tileId"
/**
 * SYNC, GET_HTML_TEXT and SET_BOOKMARK end with an equals sign, so the value is appended directly;
 * for example, SYNC + 12 gives "sync&DbVersion=12".
 */
var SYNC = "sync&DbVersion="
var GET_HTML_TEXT = "get_html&TileId="
var SET_BOOKMARK = "set_bookmark&bookmarkId="
var SHOW_BOOK_ICON = "showBookIcon"
var BIRTH_DATE = "birthDate"
var PORTRAIT = "portrait"
var ORIENTATION = "Orientation"
var NAME = "name"
var FAMILY = "family"
const val MAIL = "mail"
const val MOBILE_NUMBER = "mobileNumber"
const val AVATAR = "file"
var DRAWER = "drawer"
var DRAWER_FEEDBACK = "feedback"
var SHOW_WIFI_SETTING = "wifiSetting"
var SHOW_MOBILE_SETTING = "mobileSetting"
var CUSTOM_PAYMENT = "CustomPayment"
var HOME_BG = "home_bg"
var PASS_ENABLE = "passEnable"
var REMAIN = "remain"
var SEARCH_CLOSE = "searchClose"
var ON_BACK_PRESS = "onBackPress"
var POP_FRAGMENT = "popFragment"
var PAGE_CHANGE = "pageChange"
const val INTENT_ACTION_REDIRECT_FRAGMENT = "INTENT_ACTION_REDIRECT_FRAGMENT"

const val ONLINE_EXAM_SINGULAR = "OnlineExam"
const val ONLINE_EXAM = "OnlineExams"
const val BUY = "Buy"
const val BUY_TILE = "buyTile"
const val YES_NO_RESULT = "YES_NO_RESULT"

//for LMS
const val BUY_TEMPLATE = "buyTemplate"
const val GROUP_TEMPLATE = "GroupTemplate"


//categories
const val BMI_DATA = "BMI_DATA"
const val PAIN_CALCULATE_CALORIE = "PAIN_CALCULATE_CALORIE"
const val PAIN_SEND_REQUEST = "PainSendRequest"
const val GET_PAIN_API_DATA = "GET_PAIN_API_DATA"

//category types
const val HOME = "Home"
const val INVITE = "Invitation"
const val PROFILE = "Profile"
const val CHAT = "Chat"
const val FORM_BUILDER = "FormBuilder"
const val INVOKE_CHAT = "InvokeChat"
const val LINK = "Link"
const val EX_LINK = "ExLink"
const val EX_FILE = "ExFile"
const val MOBILE_CHAT = "ChatMobile"
const val TEMPLATE = "Template"
const val SHOW_FAVORITS = "Favs"
const val SLIDER = "Slider"
const val ONLINE_SLIDER = "TemplateSlider"
const val ONLINE_GALLERY = "TemplateGallery"
const val COMMENT_PAGE = "commentPage"
const val SHOPPING_FACTORS = "ShoppingFactors"
const val GROUP_CHAT = "GroupChat"
const val SHOPPING = "Shopping"
const val ADD_TO_SHOPPING = "AddToShopping"
const val IMAGE = "Image"
const val FEED_BACK = "Feedback"
const val Group_Events = "GroupEvent"
const val TICKETING = "Ticketing"
const val QUESTION = "Question"
const val PRACTICE = "Practice"
const val EXAM = "Exam"
const val STORY = "Story"
const val MULTI_ROULETTE = "MultiRoulette"
const val WALLET = "Wallet"
const val RESERVATION = "Reservation"
const val REQUEST = "Request"
const val VOTE_ITEM = "VoteItem"
const val MENU = "Menu"
const val LMS = "Lms"
const val SUBSCRIPTION = "Subscription"
const val STORE = "Store"
const val SHOP = "Shop"
const val FEEDBACK_FORM = "FeedbackForm"
const val NATIVE_FORM = "NativeForm"
const val NATIVE_FORM_SUBMIT = "NativeFormSubmit"
const val LOGIN_STEP = "LoginStep"
const val DATA_INT = "DATA_INT"
const val DATA_LIST = "DATA_LIST"
const val LOG_TYPE = "LOG_TYPE"
const val LOG_DATA = "LOG_DATA"
const val LOG_TITLE = "LOG_TITLE"
const val LOG_TILE_ID = "LOG_TILE_ID"

//servicesTypes
const val DROP_DOWN = "DropDown"
const val DATE_PICKER = "DatePicker"
const val SIMPLE = "Simple"
const val NOTIFICATION_TAG_IS_INSTALLED = "IsInstalled"
const val FORM_ELEMENT = "FormElement"

//call types
const val DIAL = "Dial"
const val DIRECT_CALL = "DirectCall"

//others
const val AUTOTYPE = "AutoType"
const val MAP_DIRECTION = "MapDirection"
const val QRCODE = "QRCode"
const val SIGN_OUT = "signOut"
const val SIMPLE_LIVE = "SimpleLive"
const val LIVE_SIMPLE = "LiveSimple"
const val LIVE_RATE = "LiveRate"
const val RATE = "Rate"
const val BACK = "Back"
const val UPLOAD = "Upload"
const val EXIT = "Exit"
const val FORUM = "Forum"
const val GALLERY = "Gallery"
const val STREAM = "Stream"
const val SURVEYS = "Surveys"
const val MEETING = "Meeting"

//shopping called tag
const val RECEIPT_CART = "ReceiptCart"

const val COUNT_DOWN = "CountDown"
const val SUCCESS = "SUCCESS"
const val FAILED = "FAILED"
const val LOADING = "LOADING"
const val TOAST = "Toast"

// StatusCode
const val STATUS_SUBMIT = 0
const val STATUS_NEW_USER = 1
const val STATUS_EXIST_USER = 2
const val STATUS_CODE = 3
const val STATUS_ERROR = -1

//FixFooter
const val FOOTER_ROW = "FooterRow"
const val FIX_FOOTER = "FixFooter"
const val SHOW_ACCEPT_REJECT = "SHOW_ACCEPT_REJECT"


const val USER_CALENDAR = "UserCalendar"

const val FLASH_CARD = "FlashCard"
const val FLASH_ITEM = "FlashItem"

//fragment
const val FRAGMENT = "Fragment"
/**
 * FRAGMENT_EVENT has the same value as FRAGMENT, so the two cannot be told apart once compared as
 * strings.
 */
const val FRAGMENT_EVENT = "Fragment"

//USER
const val USER_EXIST_ERROR = -21

//scroller
const val SCROLL_HORIZONTAL = "ScrollHorizontal"
const val SCROLL_VERTICAL = "ScrollVertical"
const val MIDDLE_IMAGE = "MiddleImage"

const val APP_EVENT_SHOW_SPLASH = "APP_EVENT_SHOW_SPLASH"
const val CLICK_MIDDLE = "ClickMiddle"

/**
 * eDIT_PROFILE and EDIT_PROFILE differ only in the case of the first letter. Kotlin String
 * equality is case-sensitive by default, so they are distinct keys unless compared with ignoreCase
 * = true.
 */
const val eDIT_PROFILE = "editProfile"
const val EDIT_PROFILE = "EditProfile"

/**
 * shortcut differs from SHORTCUT in the same way: "shortcut" against "Shortcut".
 */
const val shortcut = "shortcut"
const val musicPlayerTag = "musicPlayerTag"
const val beforeVideoTag = "before_video_frag"

/**
 * paymentUrl is a relative path that ends in an open query parameter, so the atu value is appended
 * directly; for example, paymentUrl + "abc" gives "api/payment/request?atu=abc".
 */
const val paymentUrl = "api/payment/request?atu="
const val HAS_LOGIN = "hasLogin"

const val ACCESS_GROUPS = "accessGroups"

const val RTC_CALL = "RTC_Call"

const val ROULETTE_EVENT = "Roulette"

const val MESSAGE = "Message"

const val DISABLED = "Disabled"


const val STORE_CHECKOUT = "STORE_CHECKOUT"

/**
 * SecuritySettings is the only value in this file that contains a space.
 */
const val SecuritySettings="security settings"
