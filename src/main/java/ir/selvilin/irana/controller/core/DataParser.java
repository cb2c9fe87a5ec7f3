package ir.selvilin.irana.controller.core;

import java.util.ArrayList;
import java.util.List;

import ir.selvilin.irana.model.FullTiles;

/**
 * Process-wide holder of the app key and the navigation state. The app key is shared with the
 * backend: the request token is the mobile number encrypted with it, and the base-data zips are
 * protected with it. pageHistory is the stack of pages (tiles) the user opened, top last;
 * introList holds the intro pages' image URLs from the login reply.
 */
public class DataParser {

    private static volatile DataParser instance;

    private final String appKey = "IranaAppKey2024!";

    private ArrayList<FullTiles> pageHistory = new ArrayList<>();

    private List<String> introList = new ArrayList<>();

    public static DataParser getInstance() {
        if (instance == null) {
            synchronized (DataParser.class) {
                if (instance == null) {
                    instance = new DataParser();
                }
            }
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public ArrayList<FullTiles> getPageHistory() {
        return pageHistory;
    }

    public void setPageHistory(ArrayList<FullTiles> pageHistory) {
        this.pageHistory = pageHistory;
    }

    public List<String> getIntroList() {
        return introList;
    }

    public void setIntroList(List<String> introList) {
        this.introList = introList;
    }
}
