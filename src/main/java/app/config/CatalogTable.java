package app.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded catalog of each catalog tab, catalog and location, with the app data version it
 * was saved under.
 */
public class CatalogTable {

    private static final String TABLE_CATALOGS = "catalogs";
    private static final String WHERE_CATALOG = "apptab_id = ? AND catalog_id = ? AND location_id = ?";

    private final SQLiteOpenHelper helper;

    CatalogTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALOGS + " (apptab_id INTEGER, catalog_id INTEGER, location_id INTEGER,"
                + " version INTEGER, json TEXT, app_id TEXT, PRIMARY KEY (apptab_id, catalog_id, location_id))");
    }

    public boolean catalogExists(int apptabId, int catalogId, int locationId) {
        Cursor cursor = query(apptabId, catalogId, locationId, "version");
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * The version the catalog was saved under, 0 when none is saved.
     */
    public long getCatalogVersion(int apptabId, int catalogId, int locationId) {
        long version = 0;
        Cursor cursor = query(apptabId, catalogId, locationId, "version");
        if (cursor.moveToFirst()) {
            version = cursor.getLong(0);
        }
        cursor.close();
        return version;
    }

    /**
     * The saved catalog response, or null when none is saved.
     */
    public String getCatalogJson(int apptabId, int catalogId, int locationId) {
        String json = null;
        Cursor cursor = query(apptabId, catalogId, locationId, "json");
        if (cursor.moveToFirst()) {
            json = cursor.getString(0);
        }
        cursor.close();
        return json;
    }

    /**
     * Saves the catalog response, replacing the one saved for the same tab, catalog and location.
     */
    public void saveCatalog(int apptabId, int catalogId, int locationId, long version, String json, String appId) {
        ContentValues values = new ContentValues();
        values.put("apptab_id", apptabId);
        values.put("catalog_id", catalogId);
        values.put("location_id", locationId);
        values.put("version", version);
        values.put("json", json);
        values.put("app_id", appId);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_CATALOGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Cursor query(int apptabId, int catalogId, int locationId, String column) {
        return helper.getReadableDatabase().query(TABLE_CATALOGS, new String[]{column}, WHERE_CATALOG,
                new String[]{String.valueOf(apptabId), String.valueOf(catalogId), String.valueOf(locationId)},
                null, null, null);
    }
}
