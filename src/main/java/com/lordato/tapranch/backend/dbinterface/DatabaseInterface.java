/*
 * Saves and restores a ranch game's state in a per-user SQLite file and turns its rows into the
 * game's model objects. One shared instance, reached through sharedInterface, tracks which file is
 * current through currentDBPath and dbType. A dbType of 0 means the player's own file; 1 means a
 * neighbour file chosen with setCurrentDBPath. Most public methods open the connection themselves,
 * run one read or write, and close it in a finally block, so callers need no prior open. getUser
 * drives the full load: it creates or widens tables, then builds the ranch, builders, crops,
 * quests and barn from their tables. Several methods open the player's own file by path on a
 * private connection, so they reach that file whatever dbType is.
 */
package com.lordato.tapranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.GameState.Level;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.neighbor.Neighbor;
import com.lordato.tapranch.backend.model.ranch.BuilderInput;
import com.lordato.tapranch.backend.model.ranch.BuilderOutput;
import com.lordato.tapranch.backend.model.ranch.BuilderProcessor;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchBuilding;
import com.lordato.tapranch.backend.model.ranch.RanchCloud;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchDecoration;
import com.lordato.tapranch.backend.model.ranch.RanchFertilizer;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.ranch.RanchTree;
import com.lordato.tapranch.backend.model.ranch.TRSoldItem;
import com.lordato.tapranch.backend.model.store.StoreGift;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRInventoryType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

public class DatabaseInterface extends SQLiteOpenHelper {

	/**
	 * File name joined to currentDBPath, or to the per-user folder, wherever a file is opened by
	 * path.
	 */
	private static final String databaseName = "tapranch.sqlite";
	
	/**
	 * Passed to SQLiteOpenHelper; onCreate and onUpgrade are empty, so tables come from the CREATE
	 * TABLE IF NOT EXISTS statements in this class.
	 */
	private static int DATABASE_VERSION=1;

	/**
	 * Table names used to build SQL. getUser reads tr_user with no column list and maps columns by
	 * position, so that table's column order is part of the contract.
	 */
	private static final String TR_USER_TABLE = "tr_user";
	private static final String TR_LEVEL_TABLE = "tr_level";
	private static final String TR_NEIGHBOR_TABLE = "tr_neighbor";
	private static final String TR_RANCH_TABLE = "tr_ranch";
	private static final String TR_SENT_GIFT_TABLE = "sent_gift_items";
	private static final String TR_PURCHASE_HISTORY = "tr_purchase_history";
	private static final String TR_BARN_TABLE = "tr_barn";
	private static final String TR_BUILDER_TABLE = "tr_builder";
	private static final String TR_CROP_TABLE = "tr_crop";
	private static final String TR_DECORATION_TABLE = "tr_decoration";
	private static final String TR_BUILDING_TABLE = "tr_building";
	private static final String TR_TREE_TABLE = "tr_tree";
	private static final String TR_FERTILIZER_TABLE = "tr_fertilizer";
	private static final String TR_BUILDERINPUT_TABLE = "tr_builderinput";
	private static final String TR_BUILDERPROCESSOR_TABLE = "tr_builderprocessor";
	private static final String TR_BUILDEROUTPUT_TABLE = "tr_builderoutput";
	private static final String TR_QUESTS_TABLE = "tr_quests";
	private static final String TR_EXCEPTION_LOG = "tr_exception_log";
	private static final String TR_CLOUD_TABLE = "tr_cloud";
	private static final String TR_NOTIFICATION_RECORD_TABLE = "tp_notification_record";
	private static final String TR_TRANSACTIONS_TABLE = "tr_transactions";
	private static final String TR_GIFTS_TABLE = "tr_gifts";
	private static final String TR_FREE_ITEM_TABLE = "tr_freeitems";
	private static final String TR_SHARED_PREFERENCES = "tr_shared_preferences";

	/**
	 * Slot indices into the statements array; destroyStatements closes whatever sits in any of the
	 * TOTAL_PREPARED_STATEMENTS slots.
	 */
	private static final int ADD_BUILDER_INPUT = 8;
	private static final int ADD_BUILDER_PROCESSOR = 9;
	private static final int ADD_RANCH_DECORATION = 18;
	private static final int ADD_RANCH_BUILDING = 19;
	private static final int SET_BUILDER_AUTOMATION_ENABLED = 6;


	private static final int REMOVE_BUILDER_INPUT = 13;
	private static final int REMOVE_BUILDER_PROCESSOR = 14;
	private static final int REMOVE_BUILDER_OUTPUT = 15;
	/**
	 * Size of the statements array; every slot index above must stay below it.
	 */
	private static final int TOTAL_PREPARED_STATEMENTS = 20;

	private static final int UPDATE_USER_STATE = 0;
	private static final int UPDATE_USER_AUTOMATION_POINTS = 1;
	private static final int UPDATE_RANCH_CROP = 2;
	private static final int UPDATE_RANCH_TREE = 3;
	private static final int UPDATE_RANCH_FERTILIZER = 4;
	private static final int UPDATE_BARN_COLLECTED_ITEM = 5;
	private static final int UPDATE_QUEST_OPERATIONS = 7;

	private static final int ADD_BARN_COLLECTED_ITEM = 11;
	private static final int DELETE_BARN_ITEM = 12;
	private static final int ADD_BUILDER_OUTPUT = 10;

	/**
	 * Singleton instance; null until sharedInterface is first called, and null again after
	 * destroyDb.
	 */
	private static DatabaseInterface databaseInterface = null;

	/**
	 * In own-file mode, closeDb parks the closed connection here and openDb takes it back only if
	 * it is still open. openMyDb returns this field unchanged when dbType is 1.
	 */
	private SQLiteDatabase databaseRef;

	/**
	 * Holds the uid column of tr_user as read by getUser or set by setDatabaseVersion, not the
	 * SQLiteOpenHelper version.
	 */
	private int databaseVersion;

	/**
	 * 0 selects the player's own file under currentDBPath and 1 a neighbour file. It decides which
	 * tables performUpdateQueries touches and which parts of a ranch getUser and getRanchObject
	 * load.
	 */
	private int dbType;

	/**
	 * The constructor's CREATE TABLE and insertConnectLog's ContentValues keys both use these
	 * names, so renaming one here renames both.
	 */
	public String TABLE_CONNECT_LOG = "Connect_Log";

	public String SERIAL_NO = "sr_number"; //$NON-NLS-1$

	public String REQUEST_RECIEVED_TIME ="request_recieved_time"; //$NON-NLS-1$

	public String RESPONSE_SENT_TIME = "response_sent_time"; //$NON-NLS-1$

	public String DEVICE_RECEIVED_TIME = "device_received_time"; //$NON-NLS-1$

	public String DEVICE_SENT_TIME = "device_sent_time";


	/**
	 * Replaced in the constructor by setDefaultDBPath. It must end with a slash because
	 * databaseName is appended directly.
	 */
	private String currentDBPath = "/data/data/com.lordato.tapranch/databases/";

	/**
	 * Static flag read by setDefaultDBPath: true selects the shared neighbour folder instead of
	 * the folder named by the current user's key.
	 */
	public static boolean isNeighbour=false;

	/**
	 * Size of the row-id window kept in tr_exception_log; see insertException.
	 */
	private int exceptionThreshhold = 50;

	/**
	 * Indexed by the slot constants; destroyStatements closes and nulls each slot.
	 */
	private SQLiteStatement[] statements = new SQLiteStatement[TOTAL_PREPARED_STATEMENTS];
	/**
	 * When true, the load helpers log caught exceptions; when false, they drop them without
	 * logging.
	 */
	private boolean debug = true;
	/**
	 * Row-id window for the connect log; recordcount holds the last row id inserted there.
	 */
	private int threshhold = 50;
	private long recordcount = 1;
	/**
	 * Set when openDb finds or opens a connection and cleared by closeDb; openDb returns it.
	 */
	private boolean dbOpened = false;

	/**
	 * The working connection most methods use. It may be null or closed between calls, so methods
	 * reopen it through openDb or openMyDb before use.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Creates the instance on first call. The constructor resolves the path from the current
	 * user's key, so the user must be known before the first call.
	 */
	public static DatabaseInterface sharedInterface() {
		if (databaseInterface == null)
			databaseInterface = new DatabaseInterface();
		return databaseInterface;
	}

	/**
	 * Closes the connection and drops the singleton. The next sharedInterface call then builds a
	 * fresh instance and recomputes the path from the current user and isNeighbour.
	 */
	public void destroyDb() {
		closeDb();
		databaseInterface = null;
	}

	/**
	 * The activity from CCDirector is the SQLiteOpenHelper context. The path is set before the log
	 * tables are created because creating them opens currentDBPath.
	 */
	private DatabaseInterface() {
		super(CCDirector.sharedDirector().getActivity(), "tapranch.sqlite", null, DATABASE_VERSION);
		setDefaultDBPath();
		perFormLowConnectivityTableQueries();
	}

	// Quotes a value as an SQL string literal, escaping embedded quotes.
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Creates the exception and connect log tables in the own file. It is skipped when dbType is
	 * not 0, failures are logged only while debug is on, and the finally closes the connection
	 * opened here.
	 */
	private void perFormLowConnectivityTableQueries(){

		if (dbType == 0) {
			try {
				openDb();
				// AUTOINCREMENT keeps sr_number rising without reuse, which insertException relies
				// on when it trims old rows by subtracting from the newest id.
				String query = "CREATE TABLE IF NOT EXISTS "
						+ TR_EXCEPTION_LOG + " (\"sr_number\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \"exception_time\" TEXT, \"exception_body\" TEXT)";
				database.execSQL(query);

				 query = "CREATE TABLE IF NOT EXISTS " + TABLE_CONNECT_LOG + "("
						+ SERIAL_NO
						+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ REQUEST_RECIEVED_TIME
						+ " TEXT, "
						+ RESPONSE_SENT_TIME
						+ " TEXT, "
						+ DEVICE_RECEIVED_TIME
						+ " TEXT, "
						+ DEVICE_SENT_TIME
						+ " TEXT)";

				database.execSQL(query);


			} catch (Exception e) {
				if (debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			} finally {
				closeDb();
			}
		}

	}

	/**
	 * Switches to a neighbour file. Any open connection is closed first so the next openDb opens
	 * the new path instead of returning the old handle. The path must end with a separator because
	 * databaseName is appended.
	 */
	public void setCurrentDBPath(String neighborDBpath)
	{
			if(database!=null){
				if(database.isOpen()){
					closeDb();
				}
			}
			dbType = 1;
			currentDBPath = neighborDBpath;
	}

	/**
	 * Closing first matters: openDb returns an already open connection unchanged, so without it
	 * later calls would keep using the previous file.
	 */
	public void setDefaultDBPath()
	{
		if(database!=null){
			if(database.isOpen()){
				closeDb();
			}
		}
		// With isNeighbour false, the folder is named after the current user's key, so each player
		// gets a separate file.
		if (!isNeighbour)
			currentDBPath = "/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/";
		else
			currentDBPath = "/data/data/com.lordato.tapranch/neighbour/";

		dbType = 0;
	}

	/**
	 * Returns true when it reuses or opens a connection; an already open one is returned
	 * unchanged. In own-file mode, a still-open parked connection in databaseRef is taken over.
	 * Otherwise changeFile prepares the file and openDatabase opens currentDBPath. That
	 * openDatabase call is outside any try, so a missing or unreadable file throws to the caller,
	 * and callers wrap openDb in their own try.
	 */
	protected boolean openDb() {
		if(database!=null){
			if(database.isOpen()){
				return true;
			}
		}
		// Cleared so a closed handle is not mistaken for a usable one by the checks below.
		database = null;
		// databaseRef is nulled on hand-over, so the parked connection is never held by both
		// fields at once.
		if (dbType == 0 && databaseRef != null && databaseRef.isOpen()) {
			database = databaseRef;
			databaseRef = null;
			dbOpened = true;
		} else if(database == null) {
			try {
				// Errors from changeFile are logged and the open below still runs.
				changeFile(currentDBPath, databaseName);
				dbOpened = true;
			} catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} else {
			dbOpened = false;
		}

		// A leftover closed handle is closed again and memory released before a new connection is
		// opened. NO_LOCALIZED_COLLATORS skips setting up the locale collator.
		if (database == null || !database.isOpen()) {
			if(database!=null){
				database.close();
				SQLiteDatabase.releaseMemory();
			}
			database = SQLiteDatabase.openDatabase(currentDBPath + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return dbOpened;
	}

	/**
	 * Returns the connection write methods should use. For dbType 1 it returns databaseRef
	 * untouched; otherwise it returns the opened database field, or null when openDb reports
	 * false. Many callers ignore the result and write through the database field, which this
	 * method opens only when dbType is 0.
	 */
	protected SQLiteDatabase openMyDb(){
		SQLiteDatabase tempDB = null;
		if(dbType == 1){
			tempDB = databaseRef;
		} else if(openDb()){
			tempDB = database;
		}
		return tempDB;
	}

	/**
	 * Closes the working connection if it is open; in own-file mode the closed object is kept in
	 * databaseRef. Exceptions are logged and the result is true in every case, so callers cannot
	 * detect a failed close from it.
	 */
	protected boolean closeDb() {

		if (database != null && database.isOpen()) {
			try {
				endTransaction();

				if (dbType == 0) {
						if ((database != null) && (database.isOpen())) {
							database.close();
							SQLiteDatabase.releaseMemory();
							// Parked for openDb, which reuses it only while it reports open.
							databaseRef = database;
						}
				} else {

						if ((database != null) && (database.isOpen())) {
							database.close();
							SQLiteDatabase.releaseMemory();
						}
				}
				dbOpened = false;
			} catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
		return true;
	}

	public void beginTransaction() {
	}

	public void endTransaction() {
	}


	/**
	 * Brings the own file up to the current schema. It creates the neighbour, quest, cloud,
	 * transaction, gift, free item, sent gift, notification, purchase history and shared
	 * preference tables if missing, and adds the inventory and type columns. Each statement leaves
	 * an up-to-date file unchanged, so it can run on every getUser. For a neighbour file only the
	 * inventory columns are added, and that branch has no try, so its errors reach getUser's
	 * catch.
	 */
	private void performUpdateQueries(){

		if(dbType == 0) {
			try{

				openDb();

				// Neighbours are unique per (neighbor_udid, neighbor_game) pair, so adding the
				// same pair twice fails and addNeighbor's catch shows its toast.
				String query = "CREATE TABLE IF NOT EXISTS  " + TR_NEIGHBOR_TABLE
						+ " (neighbor_type integer, neighbor_game varchar, neighbor_udid varchar , neighbor_name varchar NOT NULL , neighbor_email varchar,"
						+ " PRIMARY KEY(neighbor_udid,neighbor_game))";
				database.execSQL(query);

				query = "CREATE TABLE IF NOT EXISTS " + TR_QUESTS_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
						" storeid INTEGER," +
						" status INTEGER," +
						" data VARCHAR(25))";
				database.execSQL(query);

				query = "CREATE TABLE IF NOT EXISTS " + TR_CLOUD_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
						" storeid INTEGER," +
						" type INTEGER," +
						" created INTEGER," +
						" positionx INTEGER," +
						" positiony INTEGER," +
						" totaltime INTEGER)";
				database.execSQL(query);

				query = "CREATE TABLE IF NOT EXISTS " + TR_TRANSACTIONS_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
						" storeid INTEGER," +
						" type INTEGER," +
						" datetime TEXT," +
						" x INTEGER," +
						" y INTEGER," +
						" saleprice INTEGER," +
						" coins INTEGER," +
						" bucks INTEGER)";
				database.execSQL(query);

				query = "CREATE TABLE IF NOT EXISTS " + TR_GIFTS_TABLE + " (storeid INTEGER," +
						" created INTEGER)";
				database.execSQL(query);

				query = "CREATE TABLE IF NOT EXISTS " + TR_FREE_ITEM_TABLE + " (storeid INTEGER," +
						" type INTEGER)";
				database.execSQL(query);

				// Files without these columns get them as INTEGER DEFAULT 0 through
				// addColumnInTable, so existing rows read 0 for inventory and type.
				addColumnInTable("inventory", TR_DECORATION_TABLE, database);
				addColumnInTable("inventory", TR_BUILDING_TABLE, database);

				addColumnInTable("type", TR_QUESTS_TABLE, database);


				query = "CREATE TABLE IF NOT EXISTS " + TR_SENT_GIFT_TABLE + " (" +
								"gift_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
								"gid varchar, " +
								"ruserid varchar, " +
								"rusername varchar, " +
								"rgame varchar, " +
								"ts integer, " +
								"delivered integer, " +
								"recipient_type varchar default 'non-plus')";

				database.execSQL(query);

				query = "CREATE TABLE IF NOT EXISTS " + TR_NOTIFICATION_RECORD_TABLE + " (" +
						"id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"neighbor_info varchar DEFAULT anynomous , " +
						"action_type integer, " +
						"action_time integer, " +
						"gid varchar)";
				database.execSQL(query);

				// OrderId is the primary key, so insertGoogleInappOrder fails on a repeated order
				// and returns false.
				database.execSQL("CREATE TABLE IF NOT EXISTS " + TR_PURCHASE_HISTORY
						+ " (OrderId TEXT NOT NULL PRIMARY KEY, "
						+ "ProductId TEXT, "
						+ "State INTEGER, "
						+ "PurchaseTime LONG)");

				// key has no unique constraint; see insertSharedPreferenceValue.
				query = "CREATE TABLE IF NOT EXISTS " + TR_SHARED_PREFERENCES + " (" +
						"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"key VARCHAR(50), " +
						"value VARCHAR(50) default null)";
				database.execSQL(query);


			} catch(Exception e) {
				if (debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}
		} else if(dbType == 1){

			openDb();
			addColumnInTable("inventory", TR_DECORATION_TABLE, database);
			addColumnInTable("inventory", TR_BUILDING_TABLE, database);
		}
	}

	private void addColumnInTable(String column, String table, SQLiteDatabase db) {
		Cursor cur = null;
		try {
			String q = "PRAGMA table_info(" + table + ")";
			cur = db.rawQuery(q, null);
			if (cur.moveToFirst()) {
				do {
					// Returning here still closes the cursor, because the finally block runs.
					if (column.trim().equalsIgnoreCase(cur.getString(1).trim())) {
						return;
					}
				} while (cur.moveToNext());
			}

			String addColQuery = "ALTER TABLE " + table + " ADD COLUMN " + column + " INTEGER DEFAULT 0";
			db.execSQL(addColQuery);
		} catch (Exception e) {
			if (debug) {
				Util.logExceptions();
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}

	/**
	 * Loads the whole player: schema update first, then the single tr_user row mapped by position,
	 * then the ranch and, for the own file, barn and free items. It returns null when the table is
	 * empty, the ranch cannot be built, or anything throws, and it closes the connection before
	 * returning in every case.
	 */
	public com.lordato.tapranch.backend.model.User getUser() {
		Cursor cursor = null;
		com.lordato.tapranch.backend.model.User result = null;



		try {
			if (openDb()) {
				
				// Must run before the reads below, which select columns such as inventory and type
				// that older files lack until this adds them.
				performUpdateQueries();
				
				cursor = database.query(TR_USER_TABLE, null, null, null, null, null, null);

				if (cursor.moveToFirst()) {
					result = new com.lordato.tapranch.backend.model.User();

					// Columns 0 to 13 are taken by position from a query with no column list, so
					// this mapping depends on tr_user's physical column order.
					result.setUid(cursor.getInt(0));
					result.setCoins(cursor.getInt(1));
					result.setRc(cursor.getInt(2));
					result.setXp(cursor.getInt(3));
					result.setLevel(cursor.getInt(4));
					result.setOfferCoins(cursor.getInt(5));
					result.setOfferRc(cursor.getInt(6));
					result.setPurchasedCoins(cursor.getInt(7));
					result.setPurchasedRc(cursor.getInt(8));
					result.initAutomationPts(cursor.getInt(9));
					// The uid column doubles as the value getDatabaseVersion reports;
					// updateUserState(double) writes 1.0 into it.
					databaseVersion = result.getUid();

					double lastLoginTime = cursor.getDouble(10);
					// A stored time of zero or less, including a NULL read as 0, becomes 0.
					if (lastLoginTime > 0) {
						result.setLastLogin(lastLoginTime);
					} else {
						result.setLastLogin(0);
					}

					// A grid size of zero or less falls back to 60; for example, a row storing 0
					// loads as 60.
					int gridSize = cursor.getInt(11);
					if (gridSize > 0) {
						result.setGridSize(gridSize);
					} else {
						result.setGridSize(60);
					}

					// The ranch loads on the same open connection. Its helpers call openDb, which
					// returns at once while the connection is open.
					result.setRanch(getRanchObject());
					result.setDeductedCoins(cursor.getInt(12));
					result.setDeductedBucks(cursor.getInt(13));
					
					// A ranch that failed to load makes the whole user null, so callers never
					// receive a user without a ranch.
					if (result.getRanch() == null) {
						result = null;
					} else {
						
						// Neighbour files skip the barn and free items.
						if(dbType != 1)
							result.setBarn(getBarnItems());

						if(dbType != 1)
							result.updateFreeItems();
							
					}
				}
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			result = null;
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}

			if (database != null && database.isOpen()) {
				closeDb();
			}
		}

		return result;
	}

	/**
	 * Builds the ranch from the first tr_ranch row on the already open connection. It then fills
	 * crops, builders, decorations, buildings, trees and fertilizers, and for the own file hands
	 * quests to QuestManager. Returns null when the table is empty, any checked collection comes
	 * back null, or an exception occurs.
	 */
	private Ranch getRanchObject() {
		Cursor cursor = null;
		Ranch result = null;
		try {
				cursor = database.query(TR_RANCH_TABLE, new String[] {"rid", "lastvisited", "totalrating", "currentrating" }, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					result = new Ranch();
					result.setRid(cursor.getInt(0));
					result.setLastVisited(cursor.getDouble(1));
					result.setTotalRating(cursor.getInt(2));
					result.setCurrentRating(cursor.getInt(3));
					// -1 selects crops not tied to any greenhouse; greenhouse crops are loaded per
					// building in getRanchBuildings.
					result.setRanchCrops(getRanchCrops(-1));
					// Builders are attached straight to the ranch rather than returned, so they
					// are not part of the null check below.
					setRanchBuilders(result);
					result.setRanchDecorations(getRanchDecorations(result));
					result.setRanchBuildings(getRanchBuildings(result));
					result.setRanchTrees(getRanchTrees());
					result.setRanchFertilizers(getRanchFertilizers());

					if(dbType != 1){
						// Quests are stored on the QuestManager singleton rather than the ranch.
						// Their operations are rebuilt against this partly filled ranch.
						QuestManager.getQuestManager().setRanchQuests(getRanchQuests(result));
					}

					// Any null collection voids the ranch. Trees return null on any error,
					// decorations and buildings only if their query fails, and getRanchCrops never
					// returns null. In neighbour mode the quest check is skipped because quests
					// are not loaded.
					if ((result.getRanchCrops() == null) || (result.getRanchDecorations() == null) ||
							(result.getRanchBuildings() == null) || (result.getRanchFertilizers() == null) ||
							 (result.getRanchTrees() == null) || (QuestManager.getQuestManager().getRanchQuests() == null && dbType != 1)) {
						result = null;
					}
				}


			} catch (Exception e) {
				if (debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			} finally {
				if (cursor != null && ! cursor.isClosed()) {
					cursor.close();
				}
			}

			return result;

	}

	/**
	 * Reloads only the ranch, opening and always closing the connection itself.
	 */
	public Ranch getRanch() {
		Ranch result = null;
		try {
			if (openDb()) {
				result = getRanchObject();
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return result;
	}

	/**
	 * Reads every builder row and keeps those whose store item still exists. Animals and makers go
	 * into maps keyed by object id, attached to the ranch before filling; other builder types are
	 * kept only in the local list. For the own file it also restores each builder's inputs,
	 * outputs and processor, and a failure in one of those reads is logged while the others go on.
	 * After all rows are read, processDBInputs runs on every kept builder.
	 */
	private void setRanchBuilders(Ranch ranch) {
		Cursor cursor = null;
		Cursor inputsCursor = null;
		Cursor outputsCursor = null;
		Cursor processorCursor = null;
		List<RanchBuilder> builders;

		try {
			openDb();

			// Both maps are attached before any row is read, so a failure part way leaves the
			// ranch holding whatever was filed so far.
			HashMap<Integer, RanchBuilder> animals = new HashMap<Integer, RanchBuilder>(10);
			HashMap<Integer, RanchBuilder> makers = new HashMap<Integer, RanchBuilder>(10);

			ranch.setRanchAnimals(animals);
			ranch.setRanchMakers(makers);

			cursor = database.query(TR_BUILDER_TABLE, new String[] {"id", "storeid", "type", "created", "positionx","positiony", "currentoutput", "automationenabled" }, null, null, null, null, null);

			builders = new ArrayList<RanchBuilder>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {

					int type = cursor.getInt(2);
					int storeId = cursor.getInt(1);
					// type is mapped through StoreManager here, not through the enum ordinal the
					// other loaders use.
					KRanchObjectType objType = StoreManager.sharedManager().getObjectAgainstIndex(type);

					// Rows whose store item is gone are skipped. Inside a do-while, continue jumps
					// to the moveToNext condition, so the next row is still read.
					if (StoreManager.sharedManager().getVirtualItem(objType, storeId) == null) {
						continue;
					}

					RanchBuilder result = new RanchBuilder();
					builders.add(result);

					result.setObjectId(cursor.getInt(0));
					result.setStoreId(storeId);
					result.setType(objType);
					result.setCreated(cursor.getDouble(3));

					int x = cursor.getInt(4);
					int y = cursor.getInt(5);

					result.setPosition(TRPoint.tr_trp(x, y));

					int currentOutput = cursor.getInt(6);
					// Only the stored value 1 means enabled; 0 or any other value reads as
					// disabled.
					boolean automationEnabled = (cursor.getInt(7) == 1);

					result.initOutputIndex(currentOutput);
					result.initAutomationEnabled(automationEnabled);
					
					if(objType == KRanchObjectType.kRanchObjectAnimal) {
						animals.put(result.getObjectId(), result);
					} else if (objType == KRanchObjectType.kRanchObjectMaker) {
						makers.put(result.getObjectId(), result);
					}

					// Called for every kept builder, including in neighbour mode where the input,
					// output and processor reads below are skipped.
					result.initBuilderInputs();

					if(dbType != 1) {

						try {
							inputsCursor = database.query(TR_BUILDERINPUT_TABLE,
									new String[] {"id", "bid", "barnid", "inputid", "imageindex"}, "bid=?",
									new String[]{result.getObjectId() + ""},
									null, null, null);

							if (inputsCursor.moveToFirst()) {
								do {
									int builderInputId = inputsCursor.getInt(0);
									int builderId = inputsCursor.getInt(1);
									int barnItemId = inputsCursor.getInt(2);
									int inputBoxId = inputsCursor.getInt(3);
									int imageViewIndex = inputsCursor.getInt(4);

									BuilderInput builderInput = new BuilderInput();
									builderInput.setDbId(builderInputId);
									builderInput.setBuilderId(builderId);
									builderInput.setInputBoxId(inputBoxId);
									builderInput.setImageIndex(imageViewIndex);

									// A barn id of -1 marks an empty input slot and gets the dummy
									// item instead of a store lookup.
									if(barnItemId == -1)
										builderInput.setBarnItem(BarnItem.dummyItem());
									else
										builderInput.setBarnItem(StoreManager.sharedManager().getBarnItem(barnItemId));

									result.addBuilderInput(builderInput);
								} while (inputsCursor.moveToNext());
							}
						} catch (Exception e) {
							if (debug) {
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						} finally {
							if (inputsCursor != null && ! inputsCursor.isClosed()) {
								inputsCursor.close();
							}
						}

						try {
							outputsCursor = database.query(TR_BUILDEROUTPUT_TABLE, new String[] {"id", "bid", "barnid", "imageindex"}, "bid=?", new String[]{result.getObjectId() + ""}, null, null, null);

							if (outputsCursor.moveToFirst()) {
								do {
									int builderOutputId = outputsCursor.getInt(0);
									int builderId = outputsCursor.getInt(1);
									int barnItemId = outputsCursor.getInt(2);
									int imageIndex = outputsCursor.getInt(3);

									BuilderOutput builderOutput = new BuilderOutput();
									builderOutput.setDbId(builderOutputId);
									builderOutput.setBuilderId(builderId);
									builderOutput.setImageIndex(imageIndex);

									builderOutput.setBarnItem(StoreManager.sharedManager().getBarnItem(barnItemId));

									result.addBuilderOutput(builderOutput);
								} while (outputsCursor.moveToNext());
							}
						} catch (Exception e) {
							if (debug) {
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						} finally {
							if (outputsCursor != null && ! outputsCursor.isClosed()) {
								outputsCursor.close();
							}
						}

						try {
							processorCursor = database.query(TR_BUILDERPROCESSOR_TABLE, new String[] {"id", "bid", "barnid", "starttime", "creationtime"}, "bid=?", new String[]{result.getObjectId() + ""}, null, null, null);

							// Only the first processor row for the builder is used, since
							// result.processor holds a single processor.
							if (processorCursor.moveToFirst()) {
								int processorId = processorCursor.getInt(0);
								int builderId = processorCursor.getInt(1);
								int barnItemId = processorCursor.getInt(2);
								double startTime = processorCursor.getDouble(3);
								double creationTime = processorCursor.getDouble(4);

								BuilderProcessor processor = new BuilderProcessor();
								processor.setDbId(processorId);
								processor.setBuilderId(builderId);
								processor.setStartTime(startTime);
								// creationtime is read as a double and truncated to int for the
								// setter; 12.7 becomes 12.
								processor.setCreationTime((int) creationTime);

								processor.setBarnItem(StoreManager.sharedManager().getBarnItem(barnItemId));

								result.processor = processor;
							}
						} catch (Exception e) {
							if (debug) {
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						} finally {
							if (processorCursor != null && ! processorCursor.isClosed()) {
								processorCursor.close();
							}
						}
					}

				} while (cursor.moveToNext());
			}
			// Inputs are processed only after every builder row has been read.
			if (builders != null) {

				for (int i = 0; i < builders.size(); i++) {
					RanchBuilder builder = builders.get(i);
					builder.processDBInputs();
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads all trees into a map keyed by tree id. The type column indexes
	 * KRanchObjectType.values(), so an out-of-range value throws. The catch then returns null,
	 * which makes getRanchObject drop the whole ranch.
	 */
	private HashMap<Integer, RanchTree> getRanchTrees() {
		HashMap<Integer,RanchTree> result = new HashMap<Integer, RanchTree>();
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime FROM " + TR_TREE_TABLE;
			cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					RanchTree tree = new RanchTree();
					tree.setObjectId(cursor.getInt(0));
					tree.setStoreId(cursor.getInt(1));

					KRanchObjectType[] list = KRanchObjectType.values();
					tree.setType(list[cursor.getInt(2)]);

					tree.setCreated(cursor.getDouble(3));

					int x = cursor.getInt(4);
					int y = cursor.getInt(5);

					tree.setPosition(TRPoint.make(x, y));

					tree.setLastHarvestTime(cursor.getDouble(6));

					result.put(tree.getObjectId(), tree);
				} while (cursor.moveToNext());
			}



		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
			result = null;
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Reads decorations. On the own file, rows with the simple inventory type go into the ranch
	 * inventory and raise its count instead of entering the returned map. Every other row goes
	 * into the map with its inventory type reset to none. Returns null only when the query fails
	 * before the map is created.
	 */
	private HashMap<Integer, RanchDecoration> getRanchDecorations(Ranch ranch) {
		Cursor cursor = null;
		HashMap<Integer, RanchDecoration> result = null;



		try {
			openDb();
			String query = "SELECT did,storeid,type,created,positionx,positiony,inventory FROM " + TR_DECORATION_TABLE;
			cursor = database.rawQuery(query, null);
			result = new HashMap<Integer, RanchDecoration>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					RanchDecoration ranchDec = new RanchDecoration();
					ranchDec.setObjectId(cursor.getInt(0));
					ranchDec.setStoreId(cursor.getInt(1));


					KRanchObjectType[] list = KRanchObjectType.values();
					ranchDec.setType(list[cursor.getInt(2)]);

					ranchDec.setCreated(cursor.getDouble(3));

					int x = cursor.getInt(4);
					int y = cursor.getInt(5);

					ranchDec.setPosition(TRPoint.make(x, y));

					ranchDec.setInventoryType(cursor.getInt(6));

					// The stored int is cast to byte before comparing, so only its low 8 bits
					// count; a stored 257 compares as 1.
					if ((byte) ranchDec.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value()) {

						if(dbType != 1){

							// The inventory is two levels deep: the object type as a string key,
							// then the store id as a string key, leading to a list. Both levels
							// are created on first use.
							HashMap<String, List<RanchObject>> inventoryDec = (HashMap) ranch.getRanchInventory().get(KRanchObjectType.kRanchObjectDecoration + "");

							if (inventoryDec == null) {
								inventoryDec = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectDecoration);
							}

							List<RanchObject> inventoryDecoration = inventoryDec.get(ranchDec.getStoreId() + "");

							if (inventoryDecoration == null) {
								inventoryDecoration = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryDec, ranchDec.getStoreId());
							}

							inventoryDecoration.add(ranchDec);

							// Each inventory decoration adds one, so two decorations with the same
							// store id add 2.
							int newRanchInverntoryCount = ranch.getInventoryCount()+1;
							ranch.setInventoryCount(newRanchInverntoryCount);
						}

					} else {

						// Rows not in the simple inventory are set to none before being placed on
						// the map.
						ranchDec.setInventoryType(TRInventoryType.trInventoryTypeNone.value());

						result.put(ranchDec.getObjectId(), ranchDec);
					}
				} while (cursor.moveToNext());
			}

			return result;
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}

		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}


		return result;
	}

	/**
	 * Reads buildings. Greenhouses and gardens become RanchGreenhouse, with crops loaded by
	 * greenhouseid equal to the building's id and each crop pointing back to it. Rows whose store
	 * item is missing are skipped. On the own file, simple-inventory rows go to the ranch
	 * inventory; others go into the returned map keyed by id. An exception after the map exists
	 * returns the map built so far, not null.
	 */
	private HashMap<Integer, RanchBuilding> getRanchBuildings(Ranch ranch) {
		Cursor cursor = null;

		HashMap<Integer, RanchBuilding> result = null;

		try {
			openDb();
			String query = "SELECT id,storeid,type,created,positionx,positiony,inventory FROM " + TR_BUILDING_TABLE;
			cursor = database.rawQuery(query, null);

			result = new HashMap<Integer, RanchBuilding>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					RanchBuilding ranchBuilding = null;

					int type = cursor.getInt(2);

					KRanchObjectType[] list = KRanchObjectType.values();

					KRanchObjectType objType = list[type];

					int objectId = cursor.getInt(0);

					if (objType == KRanchObjectType.kRanchObjectGreenhouse || objType == KRanchObjectType.kRanchObjectGarden) {
						ranchBuilding = new RanchGreenhouse();
						((RanchGreenhouse) ranchBuilding).setCrops(getRanchCrops(objectId));
						for (RanchCrop rc : ((RanchGreenhouse) ranchBuilding).getCrops().values()) {
							rc.setGreenhouseRef((RanchGreenhouse) ranchBuilding);
						}
					} else {
						ranchBuilding = new RanchBuilding();
					}

					int storeId = cursor.getInt(1);

					if (StoreManager.sharedManager().getVirtualItem(objType, storeId) == null) {
						continue;
					}

					ranchBuilding.setObjectId(objectId);
					ranchBuilding.setStoreId(storeId);
					ranchBuilding.setType(objType);
					ranchBuilding.setCreated(cursor.getDouble(3));

					int x = cursor.getInt(4);
					int y = cursor.getInt(5);

					ranchBuilding.setPosition(TRPoint.make(x, y));

					ranchBuilding.setInventoryType(cursor.getInt(6));

					// Compared without the byte cast used for decorations, so the full int must
					// match.
					if (ranchBuilding.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value()) {

						if(dbType != 1){
							HashMap<String, List<RanchObject>> inventoryBuildings = (HashMap) ranch.getRanchInventory().get(KRanchObjectType.kRanchObjectBuilding + "");

							if (inventoryBuildings == null) {
								inventoryBuildings = ranch.createInventorySubDictionaryOfType(KRanchObjectType.kRanchObjectBuilding);
							}

							List<RanchObject> inventoryBuilding = inventoryBuildings.get(ranchBuilding.getStoreId() + "");

							if (inventoryBuilding == null) {
								inventoryBuilding = ranch.createArrayInSubDictionaryOfInventoryWithKey(inventoryBuildings, ranchBuilding.getStoreId());
							}

							inventoryBuilding.add(ranchBuilding);

							int newRanchInventoryCount = ranch.getInventoryCount()+1;
							ranch.setInventoryCount(newRanchInventoryCount);
						}

					} else {
						result.put(objectId, ranchBuilding);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Reads crops whose greenhouseid equals the argument, with -1 meaning outside any greenhouse.
	 * The map is created before the try, so errors leave it partly filled or empty but never null.
	 */
	private HashMap<Integer, RanchCrop> getRanchCrops(int greenhouseid) {
		HashMap<Integer, RanchCrop> result = new HashMap<Integer, RanchCrop>();
		Cursor cursor = null;
		try {
			openDb();
			cursor = database.query(TR_CROP_TABLE, new String[] {"cid", "storeid", "type", "created", "positionx",
																"positiony", "seedtime", "ispolinated", "isplowed",
																"greenhouseid" }, "greenhouseid=?",
																		new String[]{""+greenhouseid}, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					int storeId = cursor.getInt(1);

					RanchCrop ranchCrop = new RanchCrop();
					ranchCrop.setObjectId(cursor.getInt(0));
					ranchCrop.setStoreId(storeId);

					KRanchObjectType[] list = KRanchObjectType.values();
					ranchCrop.setType(list[cursor.getInt(2)]);

					ranchCrop.setCreated(cursor.getDouble(3));

					int x = cursor.getInt(4);
					int y = cursor.getInt(5);

					ranchCrop.setPosition(TRPoint.make(x, y));

					ranchCrop.setSeedTime(cursor.getDouble(6));

					// Only 1 reads as true for both flags; any other value reads false.
					boolean polinated = cursor.getInt(7) == 1;
					ranchCrop.initIsPolinated(polinated);

					ranchCrop.setPlowed(cursor.getInt(8) == 1);
					ranchCrop.setGreenhouseId(cursor.getInt(9));

					result.put(ranchCrop.getObjectId(), ranchCrop);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Reads all fertilizers keyed by id, restoring remaining uses through initUsesLeft. Returns
	 * null only when the query fails before the map exists.
	 */
	private HashMap<Integer, RanchFertilizer> getRanchFertilizers() {
		Cursor cursor = null;
		HashMap<Integer, RanchFertilizer> result = null;
		try {
			openDb();
			cursor = database.query(TR_FERTILIZER_TABLE, new String[] {"id", "storeid", "type", "created", "positionx","positiony", "usesleft" }, null, null, null, null, null);

			result = new HashMap<Integer, RanchFertilizer>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					RanchFertilizer fertilizer = new RanchFertilizer();
					fertilizer.setObjectId(cursor.getInt(0));
					fertilizer.setStoreId(cursor.getInt(1));

					KRanchObjectType[] list = KRanchObjectType.values();
					fertilizer.setType(list[cursor.getInt(2)]);

					fertilizer.setCreated(cursor.getDouble(3));


					int x = cursor.getInt(4);
					int y = cursor.getInt(5);

					fertilizer.setPosition(TRPoint.make(x, y));

					int usesLeft = cursor.getInt(6);
					fertilizer.initUsesLeft(usesLeft);

					result.put(fertilizer.getObjectId(), fertilizer);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}

		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reads quests and skips pet quests. For accepted quests it rebuilds operations from the data
	 * column. Only plain quests are returned, keyed by store id as a string, so for two rows with
	 * the same store id the later one wins. Other quest types are built but not returned.
	 */
	private HashMap<String, RanchQuest> getRanchQuests(Ranch ranch) {
		Cursor cursor = null;
		HashMap<String, RanchQuest> result = null;

		try {
			openDb();
			cursor = database.query(TR_QUESTS_TABLE, new String[] {"id", "storeid", "status", "data","type" }, null, null, null, null, null);

			result = new HashMap<String, RanchQuest>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {

					int type = cursor.getInt(4);

					KRanchObjectType ranchQuestType = StoreManager.sharedManager().getObjectAgainstIndex(type);

					if(ranchQuestType == KRanchObjectType.kRanchObjectPetQuest)
						continue;

					RanchQuest ranchQuest = new RanchQuest();
					ranchQuest.setType(ranchQuestType);

					ranchQuest.setObjectId(cursor.getInt(0));

					ranchQuest.setStoreId(cursor.getInt(1));

					// status is narrowed to a byte before StoreManager maps it to a TRQuestStatus.
					TRQuestStatus status = StoreManager.sharedManager().getQuestStatus((byte) cursor.getInt(2));

					ranchQuest.setQuestStatus(status);

					if (ranchQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED) {
						String data = cursor.getString(3);
						// data holds the string written by updateQuestOperations; addRanchQuest
						// stores an empty string there.
						ranchQuest.initOperations(data, ranch,true);

					} else if (ranchQuest.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED && ranchQuest.getType() == KRanchObjectType.kRanchObjectPetQuest) {
						String data = cursor.getString(3);
						ranchQuest.initOperations(data, ranch,false);
					}

					if (ranchQuest.getType() == KRanchObjectType.kRanchObjectQuest) {
						result.put(Integer.toString(ranchQuest.getStoreId()), ranchQuest);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Reads barn rows into a map keyed by barn item id, not row id, so when two rows share an item
	 * id the later one wins. The row id is kept on each item because updateBarnCollectedItem
	 * matches on it.
	 */
	private HashMap<Integer, BarnCollectedItem> getBarnItems() {
		Cursor cursor = null;
		HashMap<Integer, BarnCollectedItem> result = null;
		try {
			openDb();
			cursor = database.query(TR_BARN_TABLE, new String[] {"bid", "barnitemid", "count" }, null, null, null, null, null);

			result = new HashMap<Integer, BarnCollectedItem>(cursor.getCount());

			if(cursor.moveToFirst()) {
				do {
					BarnCollectedItem b = new BarnCollectedItem();
					b.setObjectId(cursor.getInt(0));
					b.setBarnItemId(cursor.getInt(1));

					int count = cursor.getInt(2);

					b.initCount(count);

					result.put(b.getBarnItemId(), b);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}


	/**
	 * Returns false whatever the date.
	 */
	public boolean isGiftClaimed(Date endTime) {
		return false;
	}

	/**
	 * Returns false whatever the store id and type.
	 */
	public boolean isFreeItemClaimedandType(int storeId, KRanchObjectType type) {
		return false;
	}

	/**
	 * Reads all neighbours from the current file into a map keyed "game_udid", matching the
	 * table's two-column key. The first moveToNext from the start position lands on the first row,
	 * as moveToFirst would. Returns null if openDb reports false or the query fails, and always
	 * closes.
	 */
	public HashMap<String, Neighbor> getUserNeighbor()
	{
		Cursor cursor = null;
		HashMap<String, Neighbor> result = null;
		try {
			if (openDb()) {

				cursor = database.query(TR_NEIGHBOR_TABLE, null, null, null, null, null, null);
				result = new HashMap<String, Neighbor>(cursor.getCount());

				if (cursor.moveToNext()) {
					do {
						Neighbor n = new Neighbor();
						n.setType(cursor.getInt(0));
						n.setGame(cursor.getString(1));
						n.setUdid(cursor.getString(2));
						n.setName(cursor.getString(3));
						n.setEmail(cursor.getString(4));

						result.put(n.getGame() + "_" + n.getUdid(), n);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			closeDb();
		}
		return result;

	}

	/**
	 * Looks up the udid in the player's own file whatever dbType is. It runs changeFile, then
	 * opens the file by path on a private connection closed in the finally. Returns true when at
	 * least one row matches.
	 */
	public boolean checkNeighbour(String uid)
	{
		Cursor cursor = null;
		boolean ret = false;
		SQLiteDatabase tempDB = null;
		try {

			changeFile("/data/data/com.lordato.tapranch/databases/"
			+ User.getSharedUser().getUserKey() + "/", databaseName);

			tempDB = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (tempDB != null && tempDB.isOpen()) {

				cursor = tempDB.query(TR_NEIGHBOR_TABLE, null, "neighbor_udid=?", new String[] { "" + uid }, null, null, null);

				// Walks every matching row, though the first match already decides the answer.
				while (cursor.moveToNext()) {
					ret = true;
				}
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			if ((tempDB != null) && (tempDB.isOpen())) {
				tempDB.close();
			}
		}
		return ret;
	}

	/**
	 * Returns true when a neighbour with exactly this name already exists in the player's own
	 * file, and false when none does or on error.
	 */
	public boolean checkUniqueName(String neighbourName)
	{
		Cursor cursor = null;
		boolean ret = false;
		SQLiteDatabase tempDB = null;
		try {
			changeFile("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/", databaseName);

			tempDB = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (tempDB != null && tempDB.isOpen()) {

				cursor = tempDB.query(TR_NEIGHBOR_TABLE, null, "neighbor_name=?", new String[] { "" + neighbourName }, null, null, null);

				while (cursor.moveToNext()) {
					ret = true;
				}
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			if ((tempDB != null) && (tempDB.isOpen())) {
				tempDB.close();
			}
		}
		return ret;
	}


	/**
	 * Loads every level keyed by id, shifting XP from the marker row on. Levels 5 to 29 with no
	 * buck reward are given 1. Returns null if openDb reports false, and always closes.
	 */
	public HashMap<Integer, Level> getLevelsInformation()
	{
		Cursor cursor = null;
		HashMap<Integer,Level> result =null;
		// Once the marker level is found, every level read after it is shifted by the bonus XP.
		int additionalXp = 0;

		try {
			if (openDb()) {

					cursor = database.query(TR_LEVEL_TABLE, new String[]{"lid", "required_xp","title","rc","coins"}, null, null, null, null, null);
					result = new HashMap<Integer,Level>(cursor.getCount());

					if(cursor.moveToFirst()) {
						do {
							Level l = new Level();
							l.setLid(cursor.getShort(0));

							l.setRequiredXP(cursor.getInt(1));
							l.setName(cursor.getString(2));
							l.setRewardBucks(cursor.getShort(3));
							l.setRewardCoins(cursor.getShort(4));

							// There is no ORDER BY, so which rows come after the marker depends on
							// the cursor's row order.
							if (l.getLid() == 69 && l.getRequiredXP() == 721180) {
								additionalXp = 30000;
								l.setRequiredXP(l.getRequiredXP() + additionalXp);
							}

							// For example, level 10 stored with 0 bucks loads with 1, while level
							// 30 stored with 0 keeps 0.
							if(l.getLid() >= 5 && l.getLid() <=29){
								if(l.getRewardBucks() == 0)
									l.setRewardBucks((short) 1);
							}

							// Applied to every row from the marker onward, including the marker
							// row itself.
							l.setRequiredXP(l.getRequiredXP() + additionalXp);

							result.put((int)l.getLid(), l);
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			} finally {
				if (cursor != null && ! cursor.isClosed()) {
					cursor.close();
				}
				closeDb();
			}

		return result;
	}

	/**
	 * Writes coins, xp, ranch points and level with no WHERE, so every tr_user row changes;
	 * getUser reads only the first. Returns 1 on success and 0 on any exception. The statement is
	 * closed before the connection, because closeStatement acts only while the connection is open.
	 */
	public int updateUserState(long coins, long xp, long rc, int level ){

		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			// Compiled on the database field, which openMyDb opens only when dbType is 0.
			pStmt = database.compileStatement("UPDATE tr_user SET coins=?, xp=?, ranchpoints=?, level=?");

			int idx = 1;
			pStmt.bindLong(idx++, coins);
			pStmt.bindLong(idx++, xp);
			pStmt.bindLong(idx++, rc);
			pStmt.bindLong(idx++, level);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Also rewrites uid as 1.0, which getUser reads back as the database version. The time is
	 * joined into the SQL as the double's text form.
	 */
	public int updateUserState(double lastLoginTime) {
		String query = "UPDATE " + TR_USER_TABLE + " SET uid=1.0, lastlogin=" + lastLoginTime;
		return executeUpdateQuery(query);
	}

	/**
	 * Sets six counters in one UPDATE with no WHERE; returns executeUpdateQuery's 1 or 0.
	 */
	public int updateOfferData(long offerCoins,long offerBucks,long purchasedcoins,long purchasedbucks,long deductedcoins,long deductedbucks)
	{

		String query	= "UPDATE tr_user SET offercoins = " +offerCoins+ " ,offerbucks = "+offerBucks+",purchasedcoins = "+purchasedcoins+",purchasedbucks =" +
		purchasedbucks+",deductedCoins = "+deductedcoins+",deductedBucks ="+deductedbucks;

		return executeUpdateQuery(query);
	}

	public int updateUserGridSize(int gridSize) {
		String query = "UPDATE " + TR_USER_TABLE + " SET gridsize=" + gridSize;
		return executeUpdateQuery(query);
	}

	/**
	 * Same pattern as updateUserState: every user row is updated, and the result is 1 or 0.
	 */
	public int updateUserAutomationPoints(int newPoints) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("UPDATE tr_user SET automationpts=?");

			int idx = 1;
			pStmt.bindLong(idx++, newPoints);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Does nothing unless the shared connection is open, so callers close statements before
	 * closeDb. Errors are logged.
	 */
	protected void closeStatement(SQLiteStatement sqLiteStatement) {

		if (sqLiteStatement != null){
			if(database != null && database.isOpen()){
				try{
					sqLiteStatement.clearBindings();
					sqLiteStatement.releaseReference();
					sqLiteStatement.close();
				} catch (Exception e) {
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}
		}
	}

	/**
	 * Deletes one input row by row id. Returns 1 even when no row matched; 0 means an exception.
	 */
	public int removeBuilderInput(int builderInputDbId) {
		SQLiteStatement pStmt = null;
		try {

				openMyDb();
				pStmt = database.compileStatement( "DELETE FROM " + TR_BUILDERINPUT_TABLE + " WHERE id=?");
				int idx = 1;
				pStmt.bindLong(idx++, builderInputDbId);
				pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Same contract as removeBuilderInput, for processor rows.
	 */
	public int removeBuilderProcessor(int processorId)
	{
		SQLiteStatement pStmt = null;
		try {
				openMyDb();
				pStmt = database.compileStatement( "DELETE FROM " + TR_BUILDERPROCESSOR_TABLE + " WHERE id=?");
				int idx = 1;
				pStmt.bindLong(idx++, processorId);
				pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Same contract as removeBuilderInput, for output rows.
	 */
	public int removeBuilderOutput(int outputId)
	{
		SQLiteStatement pStmt = null;
		try {
				openMyDb();
				pStmt = database.compileStatement("DELETE FROM " + TR_BUILDEROUTPUT_TABLE + " WHERE id=?");
				int idx = 1;
				pStmt.bindLong(idx++,  outputId);
				pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Saves position and last harvest time for the tree row with this tid. The position is read
	 * before the try, so a tree with no position throws to the caller.
	 */
	public int updateRanchTree(RanchTree tree)
	{
		int x = tree.getPosition().x;
		int y = tree.getPosition().y;
		SQLiteStatement pStmt = null;
		try {
			openMyDb();

				pStmt = database.compileStatement("UPDATE " + TR_TREE_TABLE + " SET positionx=?, positiony=?, lastharvesttime=? WHERE tid=?");
				int idx = 1;
				pStmt.bindLong(idx++, x);
				pStmt.bindLong(idx++, y);
				pStmt.bindDouble(idx++, tree.getLastHarvestTime());
				pStmt.bindLong(idx++, tree.getObjectId());
				pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Builds the UPDATE from numbers and runs it through executeUpdateQuery; the result is 1 or 0.
	 */
	public int updateRanchCloud(RanchCloud cloud)
	{
		int x = cloud.getPosition().x;
		int y = cloud.getPosition().y;
		String query = "UPDATE " + TR_CLOUD_TABLE + " SET positionx=" + x + ", positiony=" + y + ", totaltime=" + cloud.getTotalTime() +
							" WHERE id=" + cloud.getObjectId();

		return executeUpdateQuery(query);
	}

	/**
	 * Matches on bid, the row id, whereas deleteBarnItem matches on barnitemid.
	 */
	public int updateBarnCollectedItem(BarnCollectedItem barnCollectedItem )
	{
		SQLiteStatement pStmt = null;
		try {

			openMyDb();
			pStmt = database.compileStatement("UPDATE " + TR_BARN_TABLE + " SET count =? WHERE bid =?");
			int idx = 1;
			pStmt.bindLong(idx++, barnCollectedItem.getCount());
			pStmt.bindLong(idx++,  barnCollectedItem.getObjectId());
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * The position and inventory setters share one pattern: numbers joined into an UPDATE run by
	 * executeUpdateQuery, whose 1 or 0 result is dropped. Each keys on its table's id column: cid
	 * for crops, did for decorations, tid for trees, and id elsewhere.
	 */
	public void setCropPosition(int objectId, TRPoint position)
	{
		int x = position.x;
		int y = position.y;
		String query = "UPDATE " + TR_CROP_TABLE + " SET positionx=" + x + ", positiony=" + y + " WHERE cid=" + objectId;
		executeUpdateQuery(query);
	}

	public void setDecorationPosition(int objectId, TRPoint position)
	{
		int x = position.x;
		int y = position.y;
		String query = "UPDATE " + TR_DECORATION_TABLE + " SET positionx=" + x + ", positiony=" + y + " WHERE did=" + objectId;
		executeUpdateQuery(query);
	}

	public void setBuildingPosition(int objectId, TRPoint position)
	{
		int x = position.x;
		int y = position.y;
		String query = "UPDATE " + TR_BUILDING_TABLE + " SET positionx=" + x + ", positiony=" + y + " WHERE id=" + objectId;
		executeUpdateQuery(query);
	}
	/**
	 * getRanchDecorations puts a row into the ranch inventory when this value is the simple
	 * inventory type.
	 */
	public void setDecorationInventoryValueForObject(int objectId, int inventoryType)
	{
		String query = "UPDATE " + TR_DECORATION_TABLE + " SET inventory=" + inventoryType + " WHERE did=" + objectId;
		executeUpdateQuery(query);
	}

	public void setBuildingInventoryValueForObject(int objectId, int inventoryType)
	{
		String query = "UPDATE " + TR_BUILDING_TABLE + " SET inventory=" + inventoryType + " WHERE id=" + objectId;
		executeUpdateQuery(query);
	}

	public void setFertilizerPosition(int objectId, TRPoint position)
	{
		int x = position.x;
		int y = position.y;
		String query = "UPDATE " + TR_FERTILIZER_TABLE + " SET positionx=" + x + ", positiony=" + y + " WHERE id=" + objectId;
		executeUpdateQuery(query);
	}

	public void setTreePosition(int objectId, TRPoint position)
	{
		int x = position.x;
		int y = position.y;
		String query = "UPDATE " + TR_TREE_TABLE + " SET positionx=" + x + ", positiony=" + y + " WHERE tid=" + objectId;
		executeUpdateQuery(query);
	}

	public void setBuilderPosition(int objectId, TRPoint position)
	{
		int x = position.x;
		int y = position.y;
		String query = "UPDATE " + TR_BUILDER_TABLE + " SET positionx=" + x + ", positiony=" + y + " WHERE id=" + objectId;
		executeUpdateQuery(query);
	}

	/**
	 * Read back as currentoutput and passed to initOutputIndex on load.
	 */
	public void setBuilderOutput(int builderDbId, int outputIndex)
	{
		String query = "UPDATE " + TR_BUILDER_TABLE + " SET currentoutput=" + outputIndex + " WHERE id=" + builderDbId;
		executeUpdateQuery(query);
	}


	/**
	 * The hunger time is stored in the created column, so loading restores it through setCreated.
	 */
	public void setPetHungerTime(int objectId, double petHungerTime)
	{
		String query = "UPDATE " + TR_BUILDER_TABLE + " SET created=" + petHungerTime + " WHERE id=" + objectId;
		executeUpdateQuery(query);

	}


	/**
	 * Stores 1 or 0, the values setRanchBuilders reads back. Errors are only logged and nothing is
	 * returned.
	 */
	public void setBuilderAutomationEnabled(int builderId, boolean automationEnabled) {
		SQLiteStatement pStmt = null;
		try {

			openMyDb();
			pStmt = database.compileStatement("UPDATE " + TR_BUILDER_TABLE + " SET automationenabled=? WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, automationEnabled ? 1 : 0);
			pStmt.bindLong(idx++, builderId);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
	}

	/**
	 * On the own file, updates through the shared connection. Otherwise it opens the player's own
	 * file by path, so quest progress still lands there while a neighbour file is current.
	 */
	public void updateQuestOperations(int questDbId, String opsIds, int questStatus) {
		SQLiteStatement pStmt = null;

		try{

			if(dbType == 0){

				openMyDb();

				pStmt = database.compileStatement("UPDATE " + TR_QUESTS_TABLE + " SET data =?, status =? WHERE id =?");
				int idx = 1;
				pStmt.bindString(idx++, opsIds);
				pStmt.bindLong(idx++, questStatus);
				pStmt.bindLong(idx++, questDbId);
				pStmt.execute();

				closeStatement(pStmt);
				closeDb();

			} else{

				changeFile("/data/data/com.lordato.tapranch/databases/"
						+ User.getSharedUser().getUserKey() + "/", databaseName);

				SQLiteDatabase tempDb = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/" +
							User.getSharedUser().getUserKey()+"/"+ databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

				pStmt = tempDb.compileStatement("UPDATE " + TR_QUESTS_TABLE + " SET data =?, status =? WHERE id =?");
				int idx = 1;
				pStmt.bindString(idx++, opsIds);
				pStmt.bindLong(idx++, questStatus);
				pStmt.bindLong(idx++, questDbId);
				pStmt.execute();

				if (tempDb != null && tempDb.isOpen()) {
					tempDb.close();
				}

				closeStatement(pStmt);
			}

		} catch(Exception e){
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
	}

	public void deleteQuest(int objectId)
	{
		// Deletes the quest by row id, ignoring executeUpdateQuery's result.
		String query = "DELETE FROM tr_quests" + " WHERE id = " + objectId;
		executeUpdateQuery(query);
	}

	public int deleteCrop(int cropDbId)
	{
		String query = "DELETE FROM " + TR_CROP_TABLE + " WHERE cid=" + cropDbId;
		return executeUpdateQuery(query);
	}

	/**
	 * Deletes the builder and its input, output and processor rows. Each delete returns 1 or 0, so
	 * the sum is 4 when all succeed and 3 when one fails.
	 */
	public int deleteBuilder(int objectId)
	{
		String query = "DELETE FROM " + TR_BUILDER_TABLE + " WHERE id=" + objectId;
		int result = executeUpdateQuery(query);

		query = "DELETE FROM " + TR_BUILDERINPUT_TABLE + " WHERE bid=" + objectId;
		result += executeUpdateQuery(query);

		query = "DELETE FROM " + TR_BUILDEROUTPUT_TABLE + " WHERE bid=" + objectId;
		result += executeUpdateQuery(query);

		query = "DELETE FROM " + TR_BUILDERPROCESSOR_TABLE + " WHERE bid=" + objectId;
		result += executeUpdateQuery(query);

		return result;
	}

	public int deleteDecoration(int decorationDbId)
	{
		String query = "DELETE FROM " + TR_DECORATION_TABLE + " WHERE did=" + decorationDbId;
		return executeUpdateQuery(query);
	}

	public int deleteBuilding(int buildingDbId)
	{
		String query = "DELETE FROM " + TR_BUILDING_TABLE + " WHERE id=" + buildingDbId;
		return executeUpdateQuery(query);
	}

	/**
	 * The building's crops (greenhouseid equal to this id) are deleted first and that result is
	 * dropped; the building delete's 1 or 0 is returned.
	 */
	public int deleteGreenhouse(int objectId)
	{
		String query = "DELETE FROM " + TR_CROP_TABLE + " WHERE greenhouseid=" + objectId;
		executeUpdateQuery(query);

		return deleteBuilding(objectId);
	}

	public int deleteFertilizer(int objectId)
	{
		String query = "DELETE FROM " + TR_FERTILIZER_TABLE + " WHERE id=" + objectId;
		return executeUpdateQuery(query);
	}

	public int deleteCloud(int objectId)
	{
		String query = "DELETE FROM " + TR_CLOUD_TABLE + " WHERE id=" + objectId;
		return executeUpdateQuery(query);
	}

	public int deleteTree(int objectId)
	{
		String query = "DELETE FROM " + TR_TREE_TABLE + " WHERE tid=" + objectId;
		return executeUpdateQuery(query);
	}

	/**
	 * Deletes every barn row; returns 1 or 0.
	 */
	public int emptyAllBarn()
	{
		String query = "DELETE FROM " + TR_BARN_TABLE;
		return executeUpdateQuery(query);
	}

	/**
	 * Deletes every row for this barn item id. Returns 1 after it runs and 0 on an exception.
	 */
	public int deleteBarnItem(int id)
	{
		SQLiteStatement pStmt = null;
		try {

			openMyDb();
			pStmt = database.compileStatement("DELETE FROM " + TR_BARN_TABLE + "  WHERE barnitemid=?");
			int idx = 1;
			pStmt.bindLong(idx++, id);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * udid and game are quoted as text and together match the table's two-column key. The result
	 * comes from executeQuery: 0 whether it ran or failed, -1 when there is no connection.
	 */
	public int deleteNeighbor(Neighbor n) {
		int ret = 0;
		try {
			String query = "DELETE FROM " + TR_NEIGHBOR_TABLE + " WHERE neighbor_udid = " + quote(n.getUdid()) + "  AND neighbor_game=" +
			 quote(n.getGame());

			ret = executeQuery(query);

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
		return ret;
	}

	/**
	 * Inserts a fertilizer through openMyDb's connection. Returns the new row id, -1 when SQLite
	 * rejects the insert, or 0 after an exception.
	 */
	public int addRanchFertilizer(RanchFertilizer fertilizer)
	{
		int x = fertilizer.getPosition().x;
		int y = fertilizer.getPosition().y;
		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			tempDB = openMyDb();

			android.content.ContentValues cv = new ContentValues();

			cv.put("storeid", fertilizer.getStoreId());
			cv.put("type", fertilizer.getType().toString());
			cv.put("created", fertilizer.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("usesleft", fertilizer.getUsesLeft());

			return (int) tempDB.insert(TR_FERTILIZER_TABLE, null, cv);

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}

		return 0;
	}

	/**
	 * Same contract as addRanchFertilizer, for clouds.
	 */
	public int addRanchCloud(RanchCloud cloud)
	{
		int x = cloud.getPosition().x;
		int y = cloud.getPosition().y;
		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			tempDB = openMyDb();

			android.content.ContentValues cv = new ContentValues();
			cv.put("storeid", cloud.getStoreId());
			cv.put("type", cloud.getType().toString());
			cv.put("created", cloud.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("totaltime", cloud.getTotalTime());

			return (int) tempDB.insert(TR_CLOUD_TABLE, null, cv);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}

		return 0;
	}

	/**
	 * Returns the new input row id, or 0 on an exception. barnDbId goes to barnid, where -1 loads
	 * as an empty slot.
	 */
	public int addBuilderInput(int builderDbId, int inputBoxId, int barnDbId, int imageViewIndex)
	{
		SQLiteStatement pStmt = null;
		try {
				openMyDb();
				pStmt = database.compileStatement("INSERT INTO " + TR_BUILDERINPUT_TABLE + " (bid,barnid,inputid,imageindex) VALUES(?,?,?,?)");

				int idx = 1;
				pStmt.bindLong(idx++, builderDbId);
				pStmt.bindLong(idx++, barnDbId);
				pStmt.bindLong(idx++, inputBoxId);
				pStmt.bindLong(idx++, imageViewIndex);
				long queryResult = pStmt.executeInsert();
				return (int) queryResult;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			closeStatement(pStmt);
			closeDb();
		}

		return 0;
	}

	/**
	 * time is stored as the double starttime and creationTime as an integer; returns the new row
	 * id or 0.
	 */
	public int addBuilderProcessor(int builderDbId, double time, int creationTime, int barnDbId)
	{
		SQLiteStatement pStmt = null;
		try {

				openMyDb();
				pStmt = database.compileStatement("INSERT INTO " + TR_BUILDERPROCESSOR_TABLE +" (bid,barnid,starttime,creationtime) VALUES(?,?,?,?)");

				int idx = 1;
				pStmt.bindLong(idx++, builderDbId);
				pStmt.bindLong(idx++, barnDbId);
				pStmt.bindDouble(idx++, time);
				pStmt.bindLong(idx++, creationTime);
				long queryResult = pStmt.executeInsert();
				return (int) queryResult;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeStatement(pStmt);
			closeDb();
		}

		return 0;
	}

	/**
	 * Returns the new output row id, or 0 on an exception.
	 */
	public int addBuilderOutput(int builderDbId, int barnDbId, int imageViewIndex)
	{
		SQLiteStatement pStmt = null;
		try {

				openMyDb();
				pStmt = database.compileStatement("INSERT INTO " + TR_BUILDEROUTPUT_TABLE + " (bid,barnid,imageindex) VALUES(?,?,?)");

				int idx = 1;
				pStmt.bindLong(idx++, builderDbId);
				pStmt.bindLong(idx++, barnDbId);
				pStmt.bindLong(idx++, imageViewIndex);
				long queryResult = pStmt.executeInsert();
				return (int) queryResult;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeStatement(pStmt);
			closeDb();
		}

		return 0;
	}

	/**
	 * Returns the new crop row id, -1 or 0 as in addRanchFertilizer. greenhouseid decides whether
	 * the crop loads with the field (-1) or with that greenhouse.
	 */
	public int addRanchCrop(RanchCrop crop) {

		int x = crop.getPosition().x;
		int y = crop.getPosition().y;

		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			String query = "INSERT INTO tr_crop (storeid,type,created,positionx,positiony,seedtime,ispolinated,isplowed,greenhouseid) VALUES("
					+crop.getStoreId()+","+crop.type+","+crop.getCreated()+","+x+","+y+","+crop.getSeedTime()+","+
					(crop.isPolinated() ? 1 : 0)+","+(crop.isPlowed() ? 1 : 0)+","+crop.getGreenhouseId()+")";


			tempDB = openMyDb();

			android.content.ContentValues cv = new ContentValues();

			cv.put("storeid", crop.getStoreId());
			cv.put("type", crop.getType().toString());
			cv.put("created", crop.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("seedtime", crop.getSeedTime());
			cv.put("ispolinated", crop.isPolinated());
			cv.put("isplowed", crop.isPlowed());
			cv.put("greenhouseid", crop.getGreenhouseId());
			long queryResult = tempDB.insert(TR_CROP_TABLE, null, cv);
			return (int) queryResult;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			closeDb();
		}
		return 0;
	}

	/**
	 * Returns the new builder row id; automationenabled is stored as 1 or 0, the values the loader
	 * checks.
	 */
	public int addRanchBuilder(RanchBuilder builder)
	{
		int x = builder.getPosition().x;
		int y = builder.getPosition().y;

		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			String query = "INSERT INTO tr_builder (storeid,type,created,positionx,positiony,currentoutput,automationenabled) VALUES(" +
					builder.getStoreId() + "," + builder.type + "," + builder.getCreated() + "," + x + "," + y + "," + builder.currentOutputIndex()
					+ "," + (builder.automationEnabled() ? 1 : 0) + ")";

			tempDB = openMyDb();

			ContentValues cv = new ContentValues();

			cv.put("storeid", builder.getStoreId());
			cv.put("type", builder.getType().toString());
			cv.put("created", builder.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("currentoutput", builder.currentOutputIndex());
			cv.put("automationenabled", (builder.automationEnabled() ? 1 : 0));
			long queryResult = tempDB.insert(TR_BUILDER_TABLE, null, cv);
			return (int) queryResult;

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return 0;
	}

	/**
	 * Writes no inventory value, so the row keeps the column's default;
	 * addRanchDecorationInventory is the variant that stores one.
	 */
	public int addRanchDecoration(RanchDecoration decoration, int inventory)
	{
		android.database.sqlite.SQLiteDatabase tempDB = null;

		int x = decoration.getPosition().x;
		int y = decoration.getPosition().y;

		try {

				tempDB = openMyDb();

				android.content.ContentValues cv = new ContentValues();

				cv.put("storeid", decoration.getStoreId());
				cv.put("type", decoration.getType().toString());
				cv.put("created", decoration.getCreated());
				cv.put("positionx", x);
				cv.put("positiony", y);

				return (int) tempDB.insert(TR_DECORATION_TABLE, null, cv);

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return 0;
	}

	/**
	 * Same insert plus the inventory column, so the row loads into the ranch inventory when the
	 * value is the simple type.
	 */
	public int addRanchDecorationInventory(RanchDecoration decoration, int inventory)
	{
		android.database.sqlite.SQLiteDatabase tempDB = null;

		int x = decoration.getPosition().x;
		int y = decoration.getPosition().y;

		try {

				tempDB = openMyDb();

				android.content.ContentValues cv = new ContentValues();

				cv.put("storeid", decoration.getStoreId());
				cv.put("type", decoration.getType().toString());
				cv.put("created", decoration.getCreated());
				cv.put("positionx", x);
				cv.put("positiony", y);
				cv.put("inventory", inventory);
				return (int) tempDB.insert(TR_DECORATION_TABLE, null, cv);

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return 0;
	}

	/**
	 * Delegates with inventory 0.
	 */
	public int addRanchDecoration(RanchDecoration decoration)
	{
		return addRanchDecoration(decoration, 0);
	}

	/**
	 * Inserts the building. For a greenhouse it then inserts each crop with greenhouseid set to
	 * the new building id and replaces the crop's object id with its new row id. addRanchCrop
	 * opens and closes its own connection inside the loop, and the outer finally calls closeDb
	 * again, which does nothing on a closed connection.
	 */
	public int addRanchBuilding(RanchBuilding building, int inventory)
	{
		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			int x = building.getPosition().x;
			int y = building.getPosition().y;
			tempDB = openMyDb();

			android.content.ContentValues cv = new ContentValues();

			cv.put("storeid", building.getStoreId());
			cv.put("type", building.getType().toString());
			cv.put("created", building.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);

			int queryResult = (int) tempDB.insert(TR_BUILDING_TABLE, null, cv);

			if (building instanceof RanchGreenhouse) {
				RanchGreenhouse ghouse = (RanchGreenhouse) building;
				for (RanchCrop rc : ghouse.getCrops().values()) {
					rc.setGreenhouseId(queryResult);
					rc.setObjectId(addRanchCrop(rc));
				}
			}

			return queryResult;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return 0;
	}

	/**
	 * Same as addRanchBuilding, but also stores the inventory value.
	 */
	public int addRanchBuildingInventory(RanchBuilding building, int inventory)
	{
		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			int x = building.getPosition().x;
			int y = building.getPosition().y;
			tempDB = openMyDb();

			android.content.ContentValues cv = new ContentValues();

			cv.put("storeid", building.getStoreId());
			cv.put("type", building.getType().toString());
			cv.put("created", building.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("inventory", inventory);

			int queryResult = (int) tempDB.insert(TR_BUILDING_TABLE, null, cv);

			if (building instanceof RanchGreenhouse) {
				RanchGreenhouse ghouse = (RanchGreenhouse) building;
				for (RanchCrop rc : ghouse.getCrops().values()) {
					rc.setGreenhouseId(queryResult);
					rc.setObjectId(addRanchCrop(rc));
				}
			}

			return queryResult;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return 0;
	}

	/**
	 * Delegates with inventory 0.
	 */
	public int addRanchBuilding(RanchBuilding building)
	{
		return addRanchBuilding(building, 0);
	}

	/**
	 * Returns the new tree row id, -1 on a rejected insert, or 0 after an exception.
	 */
	public int addRanchTree(RanchTree tree)
	{
		int x = tree.getPosition().x;
		int y = tree.getPosition().y;

		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
            String query = "INSERT INTO tr_tree (storeid,type,created,positionx,positiony,lastharvesttime) VALUES("
                    +tree.getStoreId()+","+tree.type+","+tree.getCreated()+","+x+","+y+","+tree.getLastHarvestTime()+")";


			tempDB = openMyDb();

			android.content.ContentValues cv = new ContentValues();

			cv.put("storeid", tree.getStoreId());
			cv.put("type", tree.getType().toString());
			cv.put("created", tree.getCreated());
			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("lastharvesttime", tree.getLastHarvestTime());

			return (int) tempDB.insert(TR_TREE_TABLE, null, cv);

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}

		return 0;
	}

	/**
	 * The end date is joined into the created column as text. The result comes from executeQuery,
	 * so it is 0 or -1.
	 */
	public int addGift(StoreGift gift)
	{
		String query = "INSERT INTO tr_gifts (created) VALUES(" + gift.getEndDate() + ")";
		return executeQuery(query);
	}

	/**
	 * The type goes into the SQL in its string form; the result comes from executeQuery.
	 */
	public int addFreeItem(int storeId, KRanchObjectType type) {
		String query = "INSERT INTO tr_freeitems (storeid,type) VALUES(" + storeId + "," + type + ")";
		return executeQuery(query);
	}

	/**
	 * Returns the new barn row id, which updateBarnCollectedItem later matches as bid, or 0 on an
	 * exception.
	 */
	public int addBarnCollectedItem(BarnCollectedItem barnItem) {
		SQLiteStatement pStmt = null;
		try {

				openMyDb();
				pStmt = database.compileStatement("INSERT INTO " + TR_BARN_TABLE + " (barnitemid,count) VALUES(?,?)");

				int idx = 1;
				pStmt.bindLong(idx++, barnItem.getBarnItemId());
				pStmt.bindLong(idx++, barnItem.getCount());
			return (int) pStmt.executeInsert();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			closeStatement(pStmt);
			closeDb();
		}

		return 0;
	}

	/**
	 * Text fields are quoted; the row goes into the player's own file through
	 * openDBforAddingNeighbor.
	 */
	public void addNeighbor(Neighbor n) {
		String query = "INSERT INTO " + TR_NEIGHBOR_TABLE + " (neighbor_type, neighbor_game, neighbor_udid, neighbor_name, neighbor_email) VALUES("
		+ n.getType() + "," + quote(n.getGame()) + "," + quote(n.getUdid()) + "," + quote(n.getName()) + "," + quote(n.getEmail()) + ")";

		openDBforAddingNeighbor(query);
	}

	/**
	 * Runs the given statement on the player's own file through a private connection closed in the
	 * finally. Any failure, a repeated neighbour key among them, is logged and shown as a short
	 * toast using the application context.
	 */
	public void openDBforAddingNeighbor(String query)
	{
		SQLiteDatabase tempDb = null;
		try {
			changeFile("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/", databaseName);

			tempDb = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			tempDb.execSQL(query);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			CharSequence text = "Server Error ,Bookmark already added!!!";
			int duration = Toast.LENGTH_SHORT;
			CCDirector.sharedDirector();
			Toast toast = Toast.makeText(CCDirector.theApp.getApplicationContext(), text, duration);
			toast.show();
		} finally {
			if ((tempDb != null) && (tempDb.isOpen())) {
				tempDb.close();
			}
		}
	}

	public int addSoldItem(RanchObject ranchObject) {
		return 0;
	}

	public ArrayList<TRSoldItem> getSoldItems() {
		return null;
	}

	/**
	 * Inserts with empty data, then reads back MAX(id) as the new id. That matches the inserted
	 * row only when no other quest insert came in between.
	 */
	public int addRanchQuest(RanchQuest quest) {
		String query = "INSERT INTO " + TR_QUESTS_TABLE + " (storeid,status,data,type) VALUES(" + quest.getStoreId() + "," + quest.getQuestStatus() + ",''," + quest.getType() + ")";
		executeQuery(query);
		return getRanchQuestLastInsertedId();
	}

	/**
	 * Returns the largest quest id, or 0 when the table is empty, since MAX yields NULL, which
	 * reads as 0. Returns -1 when openMyDb gives null. It closes the connection object it
	 * received, which in own-file mode is the shared one.
	 */
	private int getRanchQuestLastInsertedId() {
		Cursor cursor = null;
		int result = 0;
		android.database.sqlite.SQLiteDatabase tempDB = null;
		try {
			tempDB = openMyDb();
			if (tempDB != null) {
				String query = "SELECT MAX(id) FROM " + TR_QUESTS_TABLE;
				cursor = tempDB.rawQuery(query, null);

				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			if ((tempDB != null) && (tempDB.isOpen())) {
				tempDB.close();
			}
		}
		return result;
	}

	/**
	 * Runs a statement on openMyDb's connection. Returns -1 when there is none, otherwise 0
	 * whether the statement succeeded or threw, so the result cannot tell success from failure.
	 * Always closes.
	 */
	public int executeQuery(String execSQL)
	{
		android.database.sqlite.SQLiteDatabase tempDB = null;
		int result = 0;
		try {

			tempDB = openMyDb();
			if (tempDB != null) {

				tempDB.execSQL(execSQL);
			} else{
				return -1;
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return result;
	}

	public int changes() {
		return 0;
	}

	public void replaceDbWithRestoreDb() {
	}

	/**
	 * The email is quoted as a text literal, and every user row is updated.
	 */
	public int setUserEmail(String email) {
		String query = "UPDATE " + TR_USER_TABLE + " SET email = " + quote(email);
		return executeUpdateQuery(query);
	}

	public int setUserName(String name) {
		String query = "UPDATE " + TR_USER_TABLE + " SET user = " + quote(name);
		return executeUpdateQuery(query);
	}

	public int db_addSentGiftItem(int senduid) {
		return 0;
	}

	/**
	 * Writes position, store id, seed time and the two flags for the crop matching cid, and
	 * returns the number of rows changed. Returns 0 for a null crop or an exception. Seed time is
	 * cast to long, so 1234.9 is stored as 1234.
	 */
	public int updateRanchCrop(RanchCrop crop) {
		if (crop == null) {
			closeDb();
			return 0;
		}

		try {
			TRPoint position = crop.getPosition();
			int x = position.x;
			int y = position.y;

			android.content.ContentValues cv = new android.content.ContentValues();

			cv.put("positionx", x);
			cv.put("positiony", y);
			cv.put("storeid", crop.getStoreId());
			cv.put("seedtime", (long)crop.getSeedTime());
			cv.put("isplowed", (crop.isPlowed() ? 1 : 0));
			cv.put("ispolinated", (crop.isPolinated() ? 1 : 0));

			openDb();

			return database.update(TR_CROP_TABLE, cv, "cid=?", new String[] {crop.getObjectId() + ""} );
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			closeDb();
		}
		return 0;
	}

	public String getNeighborUserName(String sCFriendUdid) {
		return null;
	}

	/**
	 * Runs a statement on the database field, returning 1 on success and 0 on an exception, and
	 * always closes. Most position, delete and inventory writers here go through it.
	 */
	public int executeUpdateQuery(String query) {
		try {
			openMyDb();
			database.execSQL(query);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeDb();
		}
		return 1;
	}

	/**
	 * Closes every occupied slot and nulls every slot.
	 */
	public void destroyStatements() {
		for(int i=0; i<TOTAL_PREPARED_STATEMENTS; i++)
		{
			if (this.statements[i] != null)
				this.statements[i].close();
			this.statements[i] = null;
		}

	}

	public int getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(int databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	/**
	 * Changes the mode without closing the connection or changing the path, unlike
	 * setCurrentDBPath and setDefaultDBPath.
	 */
	public void setDbType(int type){

		dbType = type;

	}


	/**
	 * Returns 0 for a null fertilizer without touching the file, 1 after the update ran, and 0 on
	 * an exception.
	 */
	public int updateRanchFertilizer(RanchFertilizer fertilizer)
	{

		if (fertilizer == null)
		{

			return 0;
		}

		TRPoint position = fertilizer.getPosition();

		int x = position.x;
		int y = position.y;

		SQLiteStatement pStmt = null;

		try {

				openMyDb();
				pStmt = database.compileStatement("UPDATE " + TR_FERTILIZER_TABLE + " SET positionx=?, positiony=?, usesleft=? WHERE id=?");
				int idx = 1;
				pStmt.bindLong(idx++, x);
				pStmt.bindLong(idx++, y);
				pStmt.bindLong(idx++, fertilizer.getUsesLeft());
				pStmt.bindLong(idx++, fertilizer.getObjectId());
				pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}

		return 1;
	}



	/**
	 * Left empty: tables are created by the constructor and performUpdateQueries, which use CREATE
	 * TABLE IF NOT EXISTS.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {


	}

	/**
	 * Reads xp from the player's own file over a private connection, whatever dbType is. Returns 0
	 * when there is no row or on error.
	 */
	public int getXp()
	{
		SQLiteDatabase tempDb = null;
		Cursor cursor = null;
		int xp = 0;
		try{
			changeFile("/data/data/com.lordato.tapranch/databases/"
						+ User.getSharedUser().getUserKey() + "/", databaseName);

				tempDb = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
						+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

				String query = "SELECT xp FROM " + TR_USER_TABLE;
                cursor = tempDb.rawQuery(query, null);


				if (cursor.moveToFirst()) {
					xp = cursor.getInt(0);
				}
		} catch(Exception e)
		{
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally
		{
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			if ((tempDb != null) && (tempDb.isOpen())) {
				tempDb.close();
			}
		}
		return xp;
	}

	/**
	 * Reports false only when querying tr_user throws. When openDb reports false, no query runs
	 * and the result stays true.
	 */
	public boolean isValidDB()
	{
		Cursor cursor = null;
		boolean result = true;

		try {
			if (openDb()) {
				cursor = database.query(TR_USER_TABLE, null, null, null, null, null, null);
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			result = false;
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			closeDb();
		}

		return result;

	}

	/**
	 * Overwrites the bytes at offsets 18 and 19 of the file with zero, in place, before the file
	 * is opened. Every method here that opens a file by path runs this first, except the
	 * shared-preference methods. A missing file is not created. Failures are only logged, so the
	 * open that follows still runs.
	 */
	private void changeFile(String path, String fileName) {
		RandomAccessFile myfile = null;
		File myFile_r = new File(path + fileName);
		if (!myFile_r.exists())
			return;

		try
		{
			myfile = new RandomAccessFile(myFile_r, "rw");
			myfile.seek(18);
			myfile.write(0);
			myfile.seek(19);
			myfile.write(0);
		} catch (FileNotFoundException e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} catch (IOException e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally
		{
			if (myfile != null) {
				try {
					myfile.close();
				} catch (IOException e) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				}
			}
		}
	}

	/**
	 * Left empty, so a change to DATABASE_VERSION triggers no migration here; schema changes go
	 * through performUpdateQueries.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Appends an exception record and keeps a window of the latest 50 row ids: after inserting row
	 * n above 50, it deletes row n − 50. For example, row 51 deletes row 1 and row 80 deletes row
	 * 30. A rejected insert returns -1 and skips trimming, and all errors are only logged.
	 */
	public void insertException(String exceptionTime,String eceptionMsg) {
		SQLiteDatabase db =null;
		try {
			// In neighbour mode this is databaseRef, which may be null; the insert then throws
			// into the catch.
			db = openMyDb();

			beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("exception_time", exceptionTime);
			cv.put("exception_body", eceptionMsg);

			long exceptionRecordcount = db.insert(TR_EXCEPTION_LOG,
					null, cv);

			if (exceptionRecordcount > exceptionThreshhold) {
				SQLiteStatement deleteStmnt = db
						.compileStatement("DELETE FROM " + TR_EXCEPTION_LOG
								+ " where sr_number="
								+ (exceptionRecordcount - exceptionThreshhold));
				try {
					deleteStmnt.execute();
				} catch (Exception e) {
					Log.e(DatabaseInterface.class.getName(), e);
				} finally {
					deleteStmnt.close();
				}
			}

		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {

			closeDb();

			}
	}


	/**
	 * Keeps the same 50-row window as insertException for the connect log; inserting row 75
	 * deletes row 25. Returns true when the insert produced a row id. Trimming goes through
	 * executeUpdateQuery, which closes the connection, and the finally's closeDb then does
	 * nothing.
	 */
	public boolean insertConnectLog(String reqRcvdTime,String rspSentTime,
			String devRcvTime, String devSentTime) {


		boolean orderInserted = false;

		try {
			SQLiteDatabase tempDB = openMyDb();

			ContentValues cv = new ContentValues();
			cv.put(this.REQUEST_RECIEVED_TIME, reqRcvdTime);
			cv.put(this.RESPONSE_SENT_TIME, rspSentTime);
			cv.put(this.DEVICE_RECEIVED_TIME, devRcvTime);
			cv.put(this.DEVICE_SENT_TIME, devSentTime);

			// Kept in the field, so recordcount holds the last inserted id, or -1 after a rejected
			// insert.
			recordcount = (int) tempDB.insert(TABLE_CONNECT_LOG,
					null, cv);
			orderInserted = (recordcount != -1);

			if (recordcount > threshhold) {
				this.executeUpdateQuery("DELETE FROM " + TABLE_CONNECT_LOG
								+ " where " + this.SERIAL_NO + "="
								+ (recordcount - threshhold));
			}

		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
			return false;
		} finally {

			closeDb();

			}
		return orderInserted;
	}

	/**
	 * Copies xp and level from tr_user into GameState's current user; with several rows the last
	 * one wins. The connection is left open afterwards.
	 */
	public void populateXpLevelInCurrentUser()
	{
		Cursor cursor = null;
		try
		{
			openDb();
			cursor = database.query(TR_USER_TABLE, new String[]{"xp", "level"}, null, null, null, null, null);

			if(cursor.moveToFirst()){
				do{

					GameState.sharedState().getCurrentUser().setXp(cursor.getInt(0));
					GameState.sharedState().getCurrentUser().setLevel(cursor.getInt(1));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}

		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}


		}
	}


	/**
	 * Order ids containing ".test." are never looked up and count as absent. Otherwise returns
	 * true when the OrderId already exists and false on error, and always closes.
	 */
	public boolean isOrderExists(String orderID) {
		boolean orderFound = false;
		Cursor cursor = null;

		if (orderID.indexOf(".test.") != -1){
			return false;
		}
		try{
			openDb();
			String qur= "Select * from " + TR_PURCHASE_HISTORY + " where  OrderId = ?";

			cursor = database.rawQuery(qur, new String[] { orderID });
			int i = cursor.getCount();
			if (i > 0) {
				orderFound = true;
			}

		}catch(Exception ex){
			Log.e(DatabaseInterface.class.getName(), ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDb();
		}

		return orderFound;
	}

	/**
	 * Records a purchase once. Test orders are skipped and return false, and a repeated OrderId
	 * violates the primary key and also returns false. Only SQLException is caught, so other
	 * errors reach the caller after the finally closes.
	 */
	public boolean insertGoogleInappOrder(String orderId, String productId, int state, long purchaseTime) {
		SQLiteStatement updateStatement = null;
		boolean orderInserted = false;

		if (orderId.indexOf(".test.") != -1){
			return orderInserted;
		}

		try {
			openDb();
			String sqlStatement = "insert into " + TR_PURCHASE_HISTORY +
					" (OrderId, ProductId, State, PurchaseTime) values " +
					"(" + quote(orderId) + " , " + quote(productId) + " , "
					+ state + " , " + purchaseTime + ")";
			updateStatement = database.compileStatement(sqlStatement);
			updateStatement.executeInsert();
			orderInserted = true;
		} catch (SQLException ex) {
			Log.e(DatabaseInterface.class.getName(), ex);

		} finally {
			closeStatement(updateStatement);
			closeDb();
		}
		return orderInserted;
	}

	/**
	 * Same check and ALTER as addColumnInTable, but always on the database field, which must
	 * already be open.
	 */
	private void addColumn(String table, String column) {
		try {
			String q = "PRAGMA table_info(" + table + ")";
			final Cursor ti = database.rawQuery(q, null);
			if (ti.moveToFirst()) {
				do {
					if (column.trim().equalsIgnoreCase(ti.getString(1).trim())) {
						return;
					}
				} while (ti.moveToNext());
			}

			String addColQuery = "ALTER TABLE " + table + " ADD COLUMN " + column + " INTEGER DEFAULT 0";
			database.execSQL(addColQuery);
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
	}

	/**
	 * Reads the first value stored for the key from the player's own file over a private
	 * connection, without running changeFile. Returns null when the key is absent or on error.
	 */
	public String getSharedPrefenceValueForKey(String key) {
		String value = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {

			db = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			cursor = db.query(TR_SHARED_PREFERENCES, new String[] { "value" }, "key=?", new String[] { key }, null, null, null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					value = cursor.getString(0);
				}
			}

		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return value;
	}

	/**
	 * Always inserts a new row. Because key has no unique constraint, a repeated key adds a second
	 * row, while the getter reads only the first. Returns true after the insert ran.
	 */
	public boolean insertSharedPreferenceValue(String key, String value) {
		boolean isInserted = false;
		SQLiteStatement sqlStatement = null;
		SQLiteDatabase db = null;

		try {

			db = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String text = " values " + "(" + quote(key) + " , " + quote(value) + ")";
			String stmntValues = "insert into " + TR_SHARED_PREFERENCES + " (key, value)" +
					text;
			sqlStatement = db.compileStatement(stmntValues);
			sqlStatement.executeInsert();

			isInserted = true;

		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			closeStatement(sqlStatement);
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return isInserted;
	}


	/**
	 * Returns 1 once the UPDATE ran, even if no row had the key, and 0 on an exception.
	 */
	public int updateSharedPreferenceValue(String key, String value) {
		SQLiteStatement pStmt = null;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			pStmt = db.compileStatement( "UPDATE " + TR_SHARED_PREFERENCES + " SET value=? WHERE key=?");
			int idx = 1;
			pStmt.bindString(idx++, value);
			pStmt.bindString(idx++, key);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return 1;
	}

	/**
	 * Deletes every row with this key. Returns 1 after it ran and 0 on an exception.
	 */
	public int removeSharedPreferenceForKey(String key) {
		SQLiteStatement pStmt = null;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase("/data/data/com.lordato.tapranch/databases/"
					+ User.getSharedUser().getUserKey() + "/" + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			pStmt = db.compileStatement( "DELETE FROM " + TR_SHARED_PREFERENCES + " WHERE key=?");
			int idx = 1;
			pStmt.bindString(idx++, key);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return 1;
	}
}
