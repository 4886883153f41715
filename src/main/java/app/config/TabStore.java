package app.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NorvaVexSubsectionCustomLabels;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app tabs of the downloaded app data and the JSON data of each tab. Tabs are keyed by their
 * app tab id; their feature id is the tab type that picks the screen.
 */
public class TabStore {

    static final String TABLE_TABS = "tabs";
    private static final String TABLE_TAB_DATA = "tab_data";

    private static final String TAB_COLUMNS = "id, feature_id, name, sort_order, icon, bg_image, show_section";

    private final SQLiteOpenHelper helper;

    TabStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TABS + " (id TEXT PRIMARY KEY, feature_id TEXT, name TEXT,"
                + " sort_order INTEGER, icon TEXT, command TEXT, bg_image TEXT, app_id TEXT, show_section TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TAB_DATA + " (id TEXT PRIMARY KEY, json TEXT)");
    }

    /**
     * Adds the tab, or replaces the stored tab with the same id.
     */
    public void insertTab(String id, String featureId, String name, String sortOrder, String icon,
                          String command, String bgImage, String appId, String showSection) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("feature_id", featureId);
        values.put("name", name);
        values.put("sort_order", sortOrder);
        values.put("icon", icon);
        values.put("command", command);
        values.put("bg_image", bgImage);
        values.put("app_id", appId);
        values.put("show_section", showSection);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_TABS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes every tab, and the data of every tab, whose id is not in the comma-separated list.
     * An empty list removes them all.
     */
    public void removeTabsExcept(String ids) {
        String[] keep = ids.split(",");
        String[] placeholders = new String[keep.length];
        Arrays.fill(placeholders, "?");
        String where = "id NOT IN (" + TextUtils.join(",", placeholders) + ")";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_TABS, where, keep);
        db.delete(TABLE_TAB_DATA, where, keep);
    }

    /**
     * Stores the JSON data of a tab, replacing what was stored under the id.
     */
    public void saveTabData(String id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_TAB_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The JSON data stored for the tab. Missing data reads as the text "null", which no JSON
     * parser accepts.
     */
    public String getTabJson(String id) {
        String json = null;
        Cursor cursor = helper.getReadableDatabase().query(TABLE_TAB_DATA, new String[]{"json"},
                "id = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            json = cursor.getString(0);
        }
        cursor.close();
        return String.valueOf(json);
    }

    /**
     * The JSON data of every tab of this feature id that has data, in tab order.
     */
    public ArrayList<String> getTabRecords(String featureId) {
        ArrayList<String> records = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT d.json FROM " + TABLE_TABS + " t JOIN "
                + TABLE_TAB_DATA + " d ON d.id = t.id WHERE t.feature_id = ? AND d.json IS NOT NULL"
                + " ORDER BY t.sort_order", new String[]{featureId});
        while (cursor.moveToNext()) {
            records.add(cursor.getString(0));
        }
        cursor.close();
        return records;
    }

    /**
     * The background image URL of the tab, as the app data gave it, or null for an unknown tab.
     */
    public String getBackgroundUrl(String id) {
        String url = null;
        Cursor cursor = helper.getReadableDatabase().query(TABLE_TABS, new String[]{"bg_image"},
                "id = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            url = cursor.getString(0);
        }
        cursor.close();
        return url;
    }

    /**
     * The tab with this app tab id, or null.
     */
    public HomeTabData getTabById(String id) {
        return findTab("id = ?", id);
    }

    /**
     * The first tab, in tab order, of this feature id, or null.
     */
    public HomeTabData getTabByFeatureId(String featureId) {
        return findTab("feature_id = ?", featureId);
    }

    /**
     * The first tab, in tab order, with this name, or null.
     */
    public HomeTabData getTabByName(String name) {
        return findTab("name = ?", name);
    }

    /**
     * Every tab in tab order.
     */
    public ArrayList<HomeTabData> getHomeTabs() {
        ArrayList<HomeTabData> tabs = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT " + TAB_COLUMNS + " FROM " + TABLE_TABS
                + " ORDER BY sort_order", null);
        while (cursor.moveToNext()) {
            tabs.add(readTab(cursor));
        }
        cursor.close();
        return tabs;
    }

    /**
     * The tabs for the parts of a multi-bio member that have content: about, albums, music,
     * videos, events, contacts, promotions, locations and custom tabs, in that order. Each is the
     * app's tab of that feature, named with the member's label for the part when it has one.
     */
    public ArrayList<HomeTabData> getTabsForMember(MultyBioDataModel member) {
        NorvaVexSubsectionCustomLabels labels = member.getCustomName();
        ArrayList<HomeTabData> tabs = new ArrayList<>();
        // The about screen (BioFragment) is tab type 3 in TabNavigationHelper, not SECTION_CODE_BIO.
        addMemberTab(tabs, !TextUtils.isEmpty(member.getContent()), 3,
                labels == null ? null : labels.getAboutLabel());
        addMemberTab(tabs, !member.getAlbumData().isEmpty(), AppConstants.SECTION_CODE_PHOTOS,
                labels == null ? null : labels.getAlbumlabel());
        addMemberTab(tabs, !member.getMusicDataModels().isEmpty(), AppConstants.SECTION_CODE_MUSIC,
                labels == null ? null : labels.getMusicLabel());
        addMemberTab(tabs, !member.getVideoDataModels().isEmpty(), AppConstants.SECTION_CODE_VIDEO,
                labels == null ? null : labels.getVideoLabel());
        addMemberTab(tabs, !member.getEventDataModels().isEmpty(), AppConstants.SECTION_CODE_EVENT,
                labels == null ? null : labels.getEventLabel());
        addMemberTab(tabs, !member.getNorvaVexContacts().isEmpty(), AppConstants.SECTION_CODE_CONTACT,
                labels == null ? null : labels.getContactLabel());
        addMemberTab(tabs, !member.getPromotionDataModels().isEmpty(), AppConstants.SECTION_CODE_PROMO,
                labels == null ? null : labels.getPromotionLabel());
        addMemberTab(tabs, !member.getLocationDataModels().isEmpty(), AppConstants.SECTION_CODE_LOCATIONS,
                labels == null ? null : labels.getLocationLabel());
        addMemberTab(tabs, !member.getCustomDataModels().isEmpty(), AppConstants.SECTION_CODE_CUSTOM,
                labels == null ? null : labels.getCustomTablabel());
        return tabs;
    }

    private void addMemberTab(ArrayList<HomeTabData> tabs, boolean hasContent, int featureId, String label) {
        if (!hasContent) {
            return;
        }
        HomeTabData tab = getTabByFeatureId(String.valueOf(featureId));
        if (tab != null) {
            if (!TextUtils.isEmpty(label)) {
                tab.setTabCustomName(label);
            }
            tabs.add(tab);
        }
    }

    private HomeTabData findTab(String selection, String arg) {
        HomeTabData tab = null;
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT " + TAB_COLUMNS + " FROM " + TABLE_TABS
                + " WHERE " + selection + " ORDER BY sort_order LIMIT 1", new String[]{arg});
        if (cursor.moveToFirst()) {
            tab = readTab(cursor);
        }
        cursor.close();
        return tab;
    }

    /**
     * The tab has a single icon, used for both the selected and the unselected state.
     */
    private static HomeTabData readTab(Cursor cursor) {
        HomeTabData tab = new HomeTabData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(4), cursor.getString(4), cursor.getString(6));
        tab.setSort_order(cursor.getString(3));
        tab.setBg_image(cursor.getString(5));
        return tab;
    }
}
