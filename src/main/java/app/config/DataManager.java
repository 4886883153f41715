package app.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of the downloaded app data, one SQLite database with a table per kind of data.
 * The database opens on first use and again after release(), so open() is only needed to open it
 * up front.
 */
public class DataManager {

    private static final String DATABASE_NAME = "galnevel_app_data.db";
    private static final int DATABASE_VERSION = 1;

    private static DataManager instance;

    private final SQLiteOpenHelper helper;
    private final TabStore tabStore;
    private final BioTable bioTable;
    private final CatalogTable catalogTable;
    private final FavouriteStore favouriteStore;
    private final LoyaltyTable loyaltyTable;

    private DataManager(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                TabStore.createTables(db);
                BioTable.createTable(db);
                CatalogTable.createTable(db);
                FavouriteStore.createTable(db);
                LoyaltyTable.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tabStore = new TabStore(helper);
        bioTable = new BioTable(helper);
        catalogTable = new CatalogTable(helper);
        favouriteStore = new FavouriteStore(helper);
        loyaltyTable = new LoyaltyTable(helper);
    }

    /**
     * Makes the shared instance over the application's database; the application calls this once,
     * when it starts, before any getInstance().
     */
    public static synchronized DataManager init(Context context) {
        instance = new DataManager(context.getApplicationContext());
        return instance;
    }

    /**
     * The instance made by init(Context), or null before the application has made it.
     */
    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Opens the database, creating its tables on the very first run.
     */
    public void open() {
        helper.getWritableDatabase();
    }

    /**
     * Closes the database. The next read or write opens it again.
     */
    public void release() {
        helper.close();
    }

    /**
     * Empties the tab list before a full download writes it again. Stored tab data is kept;
     * TabStore.removeTabsExcept drops what belongs to tabs that are gone.
     */
    public void clearTabs() {
        helper.getWritableDatabase().delete(TabStore.TABLE_TABS, null, null);
    }

    public TabStore getTabStore() {
        return tabStore;
    }

    public BioTable getBioTable() {
        return bioTable;
    }

    public CatalogTable getCatalogDatabase() {
        return catalogTable;
    }

    public FavouriteStore getFavouriteStore() {
        return favouriteStore;
    }

    public LoyaltyTable getLoyaltyTable() {
        return loyaltyTable;
    }
}
