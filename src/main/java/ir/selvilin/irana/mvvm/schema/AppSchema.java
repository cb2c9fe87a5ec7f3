package ir.selvilin.irana.mvvm.schema;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ir.selvilin.irana.controller.utils.DBUtilsKt;
import ir.selvilin.irana.model.TileAdapterModel;
import ir.selvilin.irana.model.Update;
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile;

/**
 * The app's in-memory state for the running process: who the app is on the backend (appId), the
 * stored data version, the header title, whether the home data is loading, and the screen and page
 * state the home elements share. One instance, reachable as AppSchema.instance (Kotlin) and
 * AppSchema.getInstance() (both forms are used).
 */
public class AppSchema {

    public static final AppSchema instance = new AppSchema();

    public static AppSchema getInstance() {
        return instance;
    }

    /** The app's id on the backend, sent in the appId header of every request. */
    public String appId = "1";

    /** Folder of the app's files under the public Downloads folder (joined as text). */
    public String appFolder = "/Irana";

    /** File name of the shop's Room database. */
    public String shopDatabaseName = "ShopDatabase";

    /** Preference key holding the data version of the last applied base-data zip. */
    public String serverDbVersion = "serverDbVersion";

    /** The data version the server reported in its last sync reply (updateTips). */
    public String dbVersion = "0";

    public String headerTitle = "";

    public boolean loadingHomeData = false;

    public boolean insertTileFilesToDB = false;

    /** The open "please wait" bottom dialog (a DialogPlus), or null. */
    public Object waitingDialog = null;

    public HashMap<String, String> dynamicWebServices = new HashMap<>();

    public double displayWidth = 0.0;

    public double displayHeight = 0.0;

    public int statusBarHeight = 0;

    public String epubFile = "";

    public String formBuilderData = "";

    public ArrayList<String> formFields = new ArrayList<>();

    public String mobile = "";

    public Profile userProfile = null;

    public Update appUpdate = null;

    public Context activityContext = null;

    public WebView contentWebView = null;

    public View homeSwipeRefresher = null;

    public String toolbarBackground = "";

    public String themeBackground = "";

    public boolean clickDisable = false;

    public int CURRENT_POSITION = 0;

    public int PREV_POSITION = 0;

    public int pageHistoryLastIndex = 0;

    public int lastParentId = 0;

    public int indexHome = 0;

    public int painProfileId = 0;

    /** The access group the home data is loaded for (0: the one already selected). */
    public int accessId = 0;

    public String templateSearchKeyWord = "";

    public HashMap<String, String> templateReferenceData = new HashMap<>();

    public HashMap<Integer, String> templateAdapterResult = new HashMap<>();

    public HashMap<String, Object> middleSlider = new HashMap<>();

    public HashMap<String, List<TileAdapterModel>> sliderTiles = new HashMap<>();

    public HashMap<Integer, Integer> sliderPositionHistory = new HashMap<>();

    public HashMap<String, Integer> onlineSliderPositionHistory = new HashMap<>();

    public HashMap<Integer, Object> rollAdapter = new HashMap<>();

    public HashMap<Integer, Object> rollAdapterData = new HashMap<>();

    public HashMap<Integer, Boolean> rollAdapterAnswered = new HashMap<>();

    public HashMap<String, String> getZipDataStatus = new HashMap<>();

    public HashMap<String, String> callRoomNames = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setLoadingHomeData(boolean loadingHomeData) {
        this.loadingHomeData = loadingHomeData;
    }

    public void setInsertTileFilesToDB(boolean insertTileFilesToDB) {
        this.insertTileFilesToDB = insertTileFilesToDB;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    public void setContentWebView(WebView contentWebView) {
        this.contentWebView = contentWebView;
    }

    public void setToolbarBackground(String toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
    }

    public void setThemeBackground(String themeBackground) {
        this.themeBackground = themeBackground;
    }

    /**
     * Makes the given access group the selected one before the home data is loaded for it; 0
     * keeps the current selection.
     */
    public void loadAccess(int accessId) {
        this.accessId = accessId;
        if (accessId != 0) {
            DBUtilsKt.setSelectedAccess(accessId);
        }
    }
}
