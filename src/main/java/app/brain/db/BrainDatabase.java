/*
 * Stores teams, players, light tests and their timed results in a local SQLite file, and turns
 * rows into the app's model objects. The constructor opens the writable database, so the helper
 * runs onCreate for a new file or onUpgrade for an older one before any other method. Most methods
 * then refresh the shared db field before they query. Players point to a team ID, TEST_LIST rows
 * describe tests, and TIME_TEST rows link a test, team and player to a start time, a total time
 * and per-step times. Deletes cascade by hand: a team removes its players, and a player or a test
 * removes its TIME_TEST rows. Query errors are caught and logged, and the caller gets an empty,
 * zero, "" or null result instead.
 */
package app.brain.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import app.device.light.LightEntry;
import app.test.preset.TestFromData;
import app.device.program.Program;
import app.data.entity.MatchRecord;
import app.data.model.IdList;
import app.data.model.IntRef;
import app.data.model.IntValue;
import app.data.model.LabelSetRef;
import app.data.model.LongRef;
import app.data.model.LongValue;
import app.data.model.StringRef;
import app.data.model.item.ResultRow;
import app.model.Choice;
import app.model.LabeledItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Vytvori a naplni tabulky v databaze,
 * pridava, upravuje, mazao a ziskava z nich udaje.
 */
public class BrainDatabase extends SQLiteOpenHelper {
	/**
	 * Log tag used by every message in this class.
	 */
	public static final String TAG = "b";
	/**
	 * HH:mm:ss gives 8 characters, which fits the SAVE_DATE VARCHAR(8) column.
	 */
	public SimpleDateFormat timeFormat;
	/**
	 * yyyy/MM/dd gives 10 characters for DATE VARCHAR(10). insertTestResult also uses it to
	 * compare start times by day only.
	 */
	public SimpleDateFormat dateFormat;
	/**
	 * Shared handle that most methods reassign from getWritableDatabase or getReadableDatabase.
	 * updateLightTestInfo uses it as the constructor or the last call left it.
	 */
	public SQLiteDatabase db;
	
	public BrainDatabase(Context context) {
		// Version 2 makes a file still at version 1 go through onUpgrade when it is opened.
		super(context, "Brain.db", null, 2);
		timeFormat = new SimpleDateFormat("HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Opening here runs onCreate or onUpgrade during construction, so db is set before any
		// other method runs.
		db = getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String timeTestTableCreator;
		
		// These three tables get an ID INTEGER PRIMARY KEY AUTOINCREMENT column first, added by
		// createTable.
		createTable(db, "TEAMS", DbSchema.teamColumns, DbSchema.teamColumnTypes);
		createTable(db, "PLAYERS", DbSchema.playerColumns, DbSchema.playerColumnTypes);
		createTable(db, "TEST_LIST", DbSchema.testColumns, DbSchema.testColumnTypes);
		// TIME_TEST is built by hand because it has TEST_ID, DATE and SAVE_DATE before the result
		// columns, then one STEP_TIME_n column per step. For example, stepLimit 3 gives
		// STEP_TIME_1, STEP_TIME_2 and STEP_TIME_3.
		timeTestTableCreator = "CREATE TABLE IF NOT EXISTS " + "TIME_TEST" + "(" + 
				"ID" + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"TEST_ID" + " INTEGER, " +
				"DATE" + " VARCHAR(10), " +
				"SAVE_DATE" + " VARCHAR(8)";
		// Result column names and types are paired by index, so resultColumnTypes must be at least
		// as long as resultColumns.
		for(int i = 0; i < DbSchema.resultColumns.length; i++) {
			timeTestTableCreator += "," + DbSchema.resultColumns[i] + " " + DbSchema.resultColumnTypes[i];
		}
		for(int i = 0; i < DbSchema.stepLimit; i++ ) {
			timeTestTableCreator += "," + "STEP_TIME_" + (i + 1) + " VARCHAR(7)";
		}
		timeTestTableCreator += ")";
		db.execSQL(timeTestTableCreator);
	}

	/**
	 * Vytvori prislusnu tabulku podla zaslanych argumentov.
	 */
	public final void createTable(SQLiteDatabase db, String tableName, String[] columns, String[] columnTypes) {
		// Columns follow ID in array order, each paired with the type at the same index. For
		// example, columns {"NAME"} and types {"TEXT"} give "CREATE TABLE IF NOT EXISTS T(ID
		// INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT)". IF NOT EXISTS leaves an existing table as
		// it is.
		String tableCreator = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
				"ID" + " INTEGER PRIMARY KEY AUTOINCREMENT";
		for(int i = 0; i < columns.length; i++) {
			tableCreator += "," + columns[i] + " " + columnTypes[i];
		}
		tableCreator += ")";
		db.execSQL(tableCreator);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Only the step from version 1 is handled, and newV is not read.
		if(oldV == 1) {
			Log.d(TAG, "updating database from 1 to version");
			// DEFAULT 0 gives every existing TEST_LIST row a step count of 0 in the new column.
			String changeTable = "ALTER TABLE " + "TEST_LIST" 
					+ " ADD COLUMN " + DbSchema.testColumns[4] + " " + DbSchema.testColumnTypes[4]
							+ " DEFAULT 0";
			db.execSQL(changeTable);
			
			// Then only rows whose testColumns[0] equals DbSchema.defaultTestId get DbSchema.defaultTestSteps in
			// the new column.
			long testToChange = DbSchema.defaultTestId;
			long newStepsNo = DbSchema.defaultTestSteps;
				
			ContentValues args = new ContentValues();
			args.put(DbSchema.testColumns[4], newStepsNo);
			// update returns the number of rows it changed, which is 0 when no test has that
			// number.
			int upCount = db.update("TEST_LIST", args, DbSchema.testColumns[0]+"=?",
					new String[]{String.valueOf(testToChange)});
			Log.d(TAG, "updateStepsNo: updated "+upCount);
		}
	}
	
	/**
	 * Vlozi do objektu typu ContentValues
	 * nove udaje tykajuce sa hraca
	 * a ulozi ich do prislusnej tabulky.
	 */
	public boolean addPlayer(LabelSetRef info) {
		db = getWritableDatabase();
	
		ContentValues cv=new ContentValues();
		// The team is found by name. getTeamID returns 0 when no team has that name, and the
		// player is then stored with team 0.
		int teamId = getTeamID(info.value.team);
		cv.put(DbSchema.playerColumns[0], teamId);
		cv.put(DbSchema.playerColumns[1], info.value.firstName);
		cv.put(DbSchema.playerColumns[2], info.value.lastName);
		cv.put(DbSchema.playerColumns[3], info.value.birthday);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the result is
		// reduced to a boolean.
		long success = db.insert("PLAYERS", null, cv);
		Log.d(TAG, " addPlayer(): inserted: "+ (success != -1));
		return success != -1;
	}
	
	/**
	 * Odstrani zaznamy hraca.
	 */
	public int removePlayer(LongValue id) {
		db = getWritableDatabase();
	
		int success = db.delete("PLAYERS", "ID"+"=?", new String[]{String.valueOf(id.value)});
		int timeCount = 0;
		// Results are deleted only when exactly one player row was removed, so an unknown ID
		// leaves TIME_TEST untouched.
		if(success == 1) {
			db = getWritableDatabase();
			timeCount = db.delete("TIME_TEST", "PLAYER_ID"+"=?", new String[]{String.valueOf(id.value)});
		}
		Log.d(TAG, " removePlayer(): from PLAYERS count: "+ success);
		Log.d(TAG, " removePlayer(): from TIME_TEST count: "+ timeCount);
		return success;
	}

	public String getPlayerName(long playerId) {
		db = getReadableDatabase();
		String name = "";
		try {
			// The numeric ID is put straight into the SQL. If no row matches, name stays "".
			Cursor cur = db.rawQuery("SELECT * FROM "+ "PLAYERS" +" WHERE ID==" + playerId, null);
			Log.d(TAG, " getPlayerName(): count "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				name = "";
				for(int i = 0; i < cur.getCount(); i++) {
					String fname = cur.getString(cur.getColumnIndex(DbSchema.playerColumns[1]));
					String lname = cur.getString(cur.getColumnIndex(DbSchema.playerColumns[2]));
					String birthday = cur.getString(cur.getColumnIndex(DbSchema.playerColumns[3]));
					// When more than one player has the same two name columns, the birthday is added
					// in parentheses so the names can be told apart.
					int countSame = countPlayersWithName(fname, lname);
					String info = countSame > 1 ? " (" + birthday + ")" : "";
					// Last name comes first. For example, fname "Ana" and lname "Novak", shared by
					// two players, give "Novak Ana (birthday)". If several rows match, the last
					// one wins.
					name = lname + " " + fname + info;
					Log.d(TAG, " getPlayerName(): "+name);
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getPlayerName(): " + ex.getMessage());
		}
		return name;
	}

	public final int countPlayersWithName(String fname, String lname) {
		db = getReadableDatabase();
		int result = 0;
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "PLAYERS" +" WHERE "+ DbSchema.playerColumns[1] +"==? AND " 
					+ DbSchema.playerColumns[2] +"==?", new String[]{fname, lname});
			Log.d(TAG, " countPlayersWithName(): count "+cur.getCount());
			result = cur.getCount();
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " countPlayersWithName(): " + ex.getMessage());
		}
		return result;
	}
	
	public ArrayList<LabeledItem> getPlayersOfTeam(Choice team){
		return getPlayerList(team, false);
	}

	/**
	 * Vrati zoznam hracov daneho timu, pri sort usporiadany podla priezviska a mena.
	 * @param team tim, podla id alebo nazvu
	 */
	public ArrayList<LabeledItem> getPlayerList(Choice team, boolean sort) {
		db = getReadableDatabase();
		ArrayList<LabeledItem> players = new ArrayList<LabeledItem>();
		// A null team gives an empty list without any query.
		if(team == null)
			return players;
		long teamId;
		// A value of -1 means the team is looked up by its label. An unknown label gives team 0.
		if(team.value != -1) {
			teamId = team.value;
		}
		else {
			teamId = getTeamID(team.label);
		}
		String sortOrder = "";
		if(sort) {
			// COLLATE UNICODE is Android's locale-aware SQLite collation. Rows sort by last name
			// and then by first name.
			sortOrder = " ORDER BY "+ DbSchema.playerColumns[2] +" COLLATE UNICODE, "+ DbSchema.playerColumns[1] +" COLLATE UNICODE";
		}
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "PLAYERS" +" WHERE "+ DbSchema.playerColumns[0] +"==" + teamId + sortOrder, null);
			Log.d(TAG, " getPlayerList(): count "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i = 0; i < cur.getCount(); i++) {
					Long id = cur.getLong(cur.getColumnIndex("ID"));
					String firstName = cur.getString(cur.getColumnIndex(DbSchema.playerColumns[1]));
					String lastName = cur.getString(cur.getColumnIndex(DbSchema.playerColumns[2]));
					String birthday = cur.getString(cur.getColumnIndex(DbSchema.playerColumns[3]));
					players.add(new LabeledItem(id, firstName, lastName, birthday));
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getPlayerList(): " + ex.getMessage());
		}
		// hracom s rovnakym menom a priezviskom sa zobrazi aj detail
		for(int i = 0; i < players.size(); i++) {
			for(int j = i+1; j < players.size(); j++) {
				if(players.get(i).label.equals(players.get(j).label) && players.get(i).prefix.equals(players.get(j).prefix)) {
					players.get(i).setShowDetail(true);
					players.get(j).setShowDetail(true);
				}
			}
		}
		return players;
	}
	
	/**
	 * Vrati zoznam tymov.
	 */
	public ArrayList<Choice> getTeamList(){
		db = getReadableDatabase();
		ArrayList<Choice> teams = new ArrayList<Choice>();
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TEAMS", null);
			Log.d(TAG, " getTeamList(): count "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i = 0; i < cur.getCount(); i++) {
					String name = cur.getString(cur.getColumnIndex(DbSchema.teamColumns[0]));
					// Each name is queried again. Teams that share a name all get the ID of the
					// last matching row.
					teams.add(new Choice(name, getTeamID(name)));
					cur.moveToNext();					
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getTeamList(): " + ex.getMessage());
		}
		return teams;
	}

	/**
	 * Ziska id timu na zaklade jeho nazvu.
	 */
	public int getTeamID(String team) {
		db = getReadableDatabase();
		// 0 is returned when no team has that name or the query fails.
		int result = 0;
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TEAMS" +" WHERE "+ DbSchema.teamColumns[0] +"==?", new String[]{team});
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				// When several teams share the name, the ID of the last row read wins.
				for(int i = 0; i < cur.getCount(); i++) {
					result = cur.getInt(cur.getColumnIndex("ID"));
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getTeamID(): " + ex.getMessage());
		}
		return result;
	}
	
	/**
	 * Ziska nazov timu na zaklade jeho id.
	 */
	public String getTeamName(int teamId) {
		db = getReadableDatabase();
		// "" is returned when no team has the ID or the query fails.
		String result = "";
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TEAMS" +" WHERE ID==" + teamId, null);
			Log.d(TAG, " getTeamName(): count "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i = 0; i < cur.getCount(); i++) {
					result = cur.getString(cur.getColumnIndex(DbSchema.teamColumns[0]));
					Log.d(TAG, " getTeamName(): "+result);
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getTeamName(): " + ex.getMessage());
		}
		return result;
	}
	
	/**
	 * Vrati vytvoreny test podla jeho id.
	 */
	public LightEntry getLightTestItem(int testId) {
		db = getReadableDatabase();
		LightEntry result = null;
		try {
			// Tests are looked up by their number in testColumns[0], not by the table's ID column.
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TEST_LIST" +" WHERE "+ DbSchema.testColumns[0] +"==" + testId, null);
			Log.d(TAG, " getLightTestItem(): "+cur.getCount());
			// Only the first matching row is used. With no match the result stays null.
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				String name = cur.getString(cur.getColumnIndex(DbSchema.testColumns[1]));
				Program program = new Program();
				// Values are read as strings and parsed. A non-numeric value throws, the catch
				// below logs it, and the method returns null.
				program.programId = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[0])));
				program.usedLightsCount = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[2])));
				program.difficultyLevelId = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[3])));
				program.stepsCount = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[4])));
				TestFromData testFromData = new TestFromData(program);
				Log.d(TAG, "getLightTestItem(): "+name);
				result = new LightEntry(name, testFromData);
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getLightTestItem(): " + ex.getMessage());
		}
		return result;
	}
	
	/**
	 * Vrati zoznam vytvorenych testov.
	 */
	public ArrayList<LightEntry> getLightTestItemList(){
		db = getReadableDatabase();
		ArrayList<LightEntry> testList = new ArrayList<LightEntry>();
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TEST_LIST", null);
			// A parse failure in any row ends the loop through the catch. Tests read before it
			// stay in the list.
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i = 0; i < cur.getCount(); i++) {
					String name = cur.getString(cur.getColumnIndex(DbSchema.testColumns[1]));
					Program program = new Program();
					program.programId = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[0])));
					program.usedLightsCount = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[2])));
					program.difficultyLevelId = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[3])));
					program.stepsCount = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[4])));
					TestFromData testFromData = new TestFromData(program);
					testList.add(new LightEntry(name, testFromData));
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getLightTestItemList(): " + ex.getMessage());
		}
		return testList;
	}

	/**
	 * Odstrani zaznamy o teste.
	 */
	public int removeTest(int id) {
		Log.d(TAG, " removeTest(): ");
		db = getWritableDatabase();
		// The count deleted here is only logged. The method returns the number of result rows that
		// clearTestResults removed.
		int success = db.delete("TEST_LIST", "TEST_ID"+"=?", new String[]{String.valueOf(id)});
		Log.d(TAG, " removeTest(): from TEST_LIST count: "+ success);

		return clearTestResults(id);
	}

	/**
	 * Odstrani vysledky daneho testu.
	 * @param id - testId
	 */
	public int clearTestResults(int id) {
		db = getWritableDatabase();
		
		// All results of the test go, for every team and player.
		int success = db.delete("TIME_TEST", "TEST_ID"+"=?",
				new String[]{String.valueOf(id)});
		Log.d(TAG, " clearTestResults(): from TIME_TEST count: "+ success);
		return success;
	}

	/**
	 * Odstrani vysledky vsetkych hracov daneho timu.
	 * @return -1 ak tim nema ziadne vysledky
	 */
	public int clearTeamResults(IntValue team) {
		int teamId = team.value;
		db = getWritableDatabase();
		
		// -1 stays only if the query fails, and in that case the method goes on to delete.
		int teamCount = -1;
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TIME_TEST" +" WHERE "+ DbSchema.resultColumns[0] +" == "+ teamId, null);
			teamCount = cur.getCount();
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " countTeamResults(): " + ex.getMessage());
		}
		// -1 tells the caller that the team has no results at all.
		if(teamCount == 0) return -1;

		
		int success = 0;
		// Results are deleted through each current player's PLAYER_ID, and the return values of
		// clearPlayerResults are summed.
		ArrayList<LabeledItem> players = getPlayerList(new Choice(teamId), false);
		for (LabeledItem player : players) {
			success += clearPlayerResults(new LongRef(player.id));
		}
		Log.d(TAG, " clearTeamResults(): from TIME_TEST count: "+ success);
		return success;
	}
	
	/**
	 * Odstrani zaznamy o vysledkoch daneho hraca.
	 * @return -1 ak hrac nema ziadne vysledky
	 */
	public int clearPlayerResults(LongRef player) {
		db = getWritableDatabase();

		// -1 stays only if the count query fails, and the delete then still runs.
		int playerCount = -1;
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TIME_TEST" +" WHERE "+ "PLAYER_ID" +" == "+ player.value, null);
			playerCount = cur.getCount();
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " countPlayerResults(): " + ex.getMessage());
		}
		// -1 tells the caller that the player has no results.
		if(playerCount == 0) return -1;

		String[] playerId = new String[]{String.valueOf(player.value)};
		db = getWritableDatabase();
		int success = db.delete("TIME_TEST", "PLAYER_ID"+"=?", playerId);
		Log.d(TAG, " clearPlayerResults(): from TIME_TEST count: "+ success);
		return success;
	}

	/**
	 * Odstrani zaznamy tima.
	 */
	public int removeTeam(IntRef teamRef) {
		int teamId = teamRef.value;
		// Players are removed first, each with their TIME_TEST rows, and the team row is deleted
		// last.
		ArrayList<LabeledItem> players = getPlayerList(new Choice(teamId), false);
		for(LabeledItem player : players) {
			removePlayer(new LongValue(player.id));
		}
		db = getWritableDatabase();

		int success = db.delete("TEAMS", "ID"+"=?", new String[]{String.valueOf(teamRef.value)});
		Log.d(TAG, " removeTeam(): from TEAMS count: "+ success);
		return success;
	}
	
	/**
	 * Prida novy tim.
	 */
	public boolean addTeam(StringRef team) {
		db = getWritableDatabase();
	
		ContentValues cv=new ContentValues();
		// Names are not checked for duplicates here. getTeamID would then pick the last row with
		// that name.
		cv.put(DbSchema.teamColumns[0], team.value);
		long success = db.insert("TEAMS", null, cv);
		Log.d(TAG, " addTeam(): inserted: "+ (success != -1));
		return success != -1;
	}
	
	/**
	 * Prida novy vytvoreny test.
	 */
	public boolean addListItem(LightEntry testInfo) {
		db = getWritableDatabase();
	
		ContentValues cv=new ContentValues();
		// info.number is the key that later lookups, updates, deletes and results use for this
		// test.
		cv.put(DbSchema.testColumns[0], testInfo.info.number);
		cv.put(DbSchema.testColumns[1], testInfo.name);
		cv.put(DbSchema.testColumns[2], testInfo.info.lightsCount);
		cv.put(DbSchema.testColumns[3], testInfo.info.difficultyLevel);
		cv.put(DbSchema.testColumns[4], testInfo.info.stepsCount);
		long success = db.insert("TEST_LIST", null, cv);
		Log.d(TAG, " addListItem(): inserted: "+ (success != -1));
		return success != -1;
	}
	
	public boolean addTestResult(ResultRow result) {
		// One Date feeds both strings, so the day and the time of day come from the same instant.
		Date d = new Date();
		String date = dateFormat.format(d);
		String saveDate = timeFormat.format(d);
		return insertTestResult(result, date, saveDate);
	}
	
	/**
	 * Prida dosiahnuty test result, ak este nie je ulozeny.
	 */
	public boolean insertTestResult(ResultRow result, String date, String saveDate) {
		// A matching result already stored is not inserted again.
		db = getReadableDatabase();

		int count = 0;
		
		try {
			// Candidate rows must match the test, team, player, total time and the SAVE_DATE text
			// exactly.
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TIME_TEST" +" WHERE "+ "TEST_ID" +"==" + result.testId + " AND " + DbSchema.resultColumns[0] + "==" + result.teamId.intValue() + " AND " + DbSchema.resultColumns[1] + "==" + result.playerId + " AND " + DbSchema.resultColumns[3] + "==" + result.times.totalTime + " AND " + "SAVE_DATE" + "=='" + saveDate + "'", null);
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i = 0; i < cur.getCount(); i++) {
					// The start time is stored as milliseconds. DateFormat.format accepts a Number
					// as milliseconds, so only rows that fall on the same calendar day as
					// result.startTime count as duplicates.
					long startTime = Long.parseLong(cur.getString(cur.getColumnIndex(DbSchema.resultColumns[2])));
					String startDate = dateFormat.format(startTime);
					String thisDate = dateFormat.format(result.startTime);
					if(startDate.equals(thisDate)) {
						count++;
					}
					cur.moveToNext();
				}
			}
			Log.d(TAG, " isResultAlreadySaved(): count "+cur.getCount());
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " isResultAlreadySaved(): " + ex.getMessage());
		}
		// A duplicate returns true without inserting, the same value a new insert gives.
		if(count > 0) {
			return true;
		}
	
		db = getWritableDatabase();
	
		ContentValues cv = new ContentValues();
		cv.put("SAVE_DATE", saveDate);
		cv.put("DATE", date);
		// TEST_ID is filled from result.testId, the same value the duplicate query checks.
		cv.put("TEST_ID", result.testId);
		cv.put(DbSchema.resultColumns[0], (long) result.teamId.intValue());
		cv.put(DbSchema.resultColumns[1], result.playerId);
		cv.put(DbSchema.resultColumns[2], result.startTime);
		cv.put(DbSchema.resultColumns[3], result.times.totalTime);
		ArrayList<Long> times = result.times.stepTimes;
		// Step times go to STEP_TIME_1 onward. For example, 3 times fill STEP_TIME_1 to
		// STEP_TIME_3 and leave the later columns NULL, which getAllResults reads as the end of
		// the list. More times than stepLimit name a column that does not exist, and insert then
		// returns -1.
		for(int i = 0; i < times.size(); i++)
			cv.put("STEP_TIME_" + (i + 1), times.get(i));
		Log.d(TAG, " addTestResult(): " + new Gson().toJson(result));
		long success = db.insert("TIME_TEST", null, cv);
		Log.d(TAG, " addTestResult(): inserted: "+ (success != -1));
		return success != -1;
	}
	
	/**
	 * Vrati vysledky daneho hraca v danom teste.
	 */
	public ArrayList<MatchRecord> getAllResults(LightEntry test, LabeledItem player){
		db = getReadableDatabase();
		ArrayList<MatchRecord> results = new ArrayList<MatchRecord>();
		// Results are matched by test number and player ID and sorted by the start time column.
		int testId = test.info.number;
		try {
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TIME_TEST" +" WHERE "+ "TEST_ID" +"==" + testId + " AND "
					+ "PLAYER_ID" + " == " + player.id + " ORDER BY "+ DbSchema.resultColumns[2], null);
			Log.d(TAG, " getAllResults(): "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i = 0; i < cur.getCount(); i++) {
					MatchRecord result = new MatchRecord();
					// firstName holds the team name and lastName holds the player name from
					// getPlayerName, which may include a birthday.
					result.firstName = getTeamName(cur.getInt(cur.getColumnIndex(DbSchema.resultColumns[0])));
					result.lastName = getPlayerName(cur.getInt(cur.getColumnIndex(DbSchema.resultColumns[1])));
					// Rows whose team or player no longer resolves to a name are skipped. score
					// takes the TEST_ID value.
					if(!result.firstName.equals("") && !result.lastName.equals(""))
						result.score = cur.getInt(cur.getColumnIndex("TEST_ID"));
					else {
						cur.moveToNext();	
						continue;
					}
					result.startTime = Long.parseLong(cur.getString(cur.getColumnIndex(DbSchema.resultColumns[2])));
					// note gets the time of day from SAVE_DATE and code gets the day from DATE.
					result.note = cur.getString(cur.getColumnIndex("SAVE_DATE"));
					result.code = cur.getString(cur.getColumnIndex("DATE"));
					// This is the total time column, passed to IdList together with the step
					// times.
					Long listId = Long.parseLong(cur.getString(cur.getColumnIndex(DbSchema.resultColumns[3])));
					ArrayList<Long> times = new ArrayList<Long>();
					int step = 0;
					// step is increased before it is used, so columns STEP_TIME_1 to
					// STEP_TIME_stepLimit are read, stopping at the first NULL.
					while(step < DbSchema.stepLimit) {
						step++;
						String time = cur.getString(cur.getColumnIndex("STEP_TIME_" + step));
						if(time == null)
							break;
						times.add(Long.parseLong(time));
					}
					Log.d(TAG, "getAllResults() stepTimes size " + times.size());
					result.ids = new IdList(listId, times);
					results.add(result);
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getAllResults(): " + ex.getMessage());
		}
		return results;
	}
	
	/**
	 * Vrati najvyssie id testu.
	 */
	public int getLastLightTestId() {
		db = getReadableDatabase();

		int maxId = 0;
		try {
			// Test numbers are read in descending order.
			Cursor cur = db.rawQuery("SELECT * FROM "+ "TEST_LIST" +" ORDER BY "+DbSchema.testColumns[0] +" DESC", null);
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				// The cursor is never advanced, so each pass reads the first and largest number.
				// An empty table leaves 0.
				for(int i= 0; i < cur.getCount(); i++) {
					maxId = Integer.parseInt(cur.getString(cur.getColumnIndex(DbSchema.testColumns[0])));
					Log.d(TAG, "getLastLightTestId(): " + maxId);
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getLastLightTestId(): " + ex.getMessage());
		}
		return maxId;
	}

	/**
	 * Vrati vsetky testy ktorych sa hrac zucastnil.
	 */
	public ArrayList<LightEntry> getTestListForPlayer(LabeledItem player) {
		db = getReadableDatabase();
		ArrayList<LightEntry> tests = new ArrayList<LightEntry>();
		try {
			// GROUP BY gives one row for each distinct test the player has results in.
			Cursor cur = db.rawQuery("SELECT TEST_ID FROM "+ "TIME_TEST" +" WHERE "+ "PLAYER_ID" +"==" + 
					player.id + " GROUP BY "+ "TEST_ID", null);
			Log.d(TAG, " getTestList(): count "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i= 0; i < cur.getCount(); i++) {
					// getLightTestItem returns null when that number has no TEST_LIST row, so the
					// list can hold null entries.
					tests.add(getLightTestItem(cur.getInt(cur.getColumnIndex("TEST_ID"))));
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getTestList(): " + ex.getMessage());
		}
		return tests;
	}
	
	/**
	 * Vrati vsetky testy ktorych sa tim zucastnil.
	 * @param teamId id timu
	 */
	public ArrayList<LightEntry> getTestListByTeam(int teamId) {
		db = getReadableDatabase();
		ArrayList<LightEntry> tests = new ArrayList<LightEntry>();
		try {
			// resultColumns[0] is the team column of TIME_TEST, also used in clearTeamResults.
			Cursor cur = db.rawQuery("SELECT TEST_ID FROM "+ "TIME_TEST" +" WHERE "+ DbSchema.resultColumns[0] +"==" + 
					teamId + " GROUP BY "+ "TEST_ID", null);
			Log.d(TAG, " getTestList(): count "+cur.getCount());
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				for(int i= 0; i < cur.getCount(); i++) {
					tests.add(getLightTestItem(cur.getInt(cur.getColumnIndex("TEST_ID"))));
					cur.moveToNext();
				}
			}
			cur.close();
		} catch(Exception ex) {
			Log.e(TAG, " getTestList(): " + ex.getMessage());
		}
		return tests;
	}

	/**
	 * Aktualizuje zaznam daneho testu.
	 */
	public boolean updateLightTestInfo(LightEntry test) {
		// The row is found by test number, and the name, light count, difficulty and step count
		// are replaced.
		int testId = test.info.number;
		ContentValues args = new ContentValues();
		args.put(DbSchema.testColumns[1], test.name);
		args.put(DbSchema.testColumns[2], test.info.lightsCount);
		args.put(DbSchema.testColumns[3], test.info.difficultyLevel);
		args.put(DbSchema.testColumns[4], test.info.stepsCount);
		// No getWritableDatabase call comes first. The db field from the constructor or an earlier
		// call is used.
		int upCount = db.update("TEST_LIST", args, DbSchema.testColumns[0]+"=?",
				new String[]{String.valueOf(testId)});
		Log.d(TAG, "updateLightTestInfo: updated "+upCount);
		// true means at least one TEST_LIST row had this test number.
		return upCount > 0;
	}
}
