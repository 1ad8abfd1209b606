/*
 * Wraps the app's SQLite database: it creates the tables on first open and provides small read,
 * write and delete methods for the game screens. Every method opens the database, runs one
 * statement or query and closes it again, so no connection is held between calls. The tutorials,
 * level, playcount and review tables are each seeded with a row whose no is 1, and their getters
 * look that row up by it. question_cards collects one row per shown card, and timeattack starts
 * empty.
 */
package jp.galdero.playingcardsmemorygame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class to provide the methods to perform
 * database operations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // Logcat tag
    private static final String LOGCAT = "DatabaseHelper";

    // Database Details
    private static final String DATABASE_NAME = "playingcardsmemorygame";
    /**
     * Raising this number calls onUpgrade, which does nothing, so the schema in onCreate takes
     * effect only when the database file is first created.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Constructor to take the passed context and create a database helper object.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(LOGCAT,"Created");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once, when the database file does not yet exist. The seeded rows give tutorials,
        // level, playcount and review a row with no=1, so lookups of "no = ?" with "1" find it.
        database.execSQL("CREATE TABLE question_cards (no INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,number TEXT)");
        database.execSQL("CREATE TABLE tutorials (no INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT)");
        database.execSQL("insert into tutorials values(1,0)");
        database.execSQL("CREATE TABLE level (no INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, times INTEGER)");
        database.execSQL("insert into level values(1,1,0)");
        database.execSQL("CREATE TABLE playcount (no INTEGER PRIMARY KEY AUTOINCREMENT, times INTEGER)");
        database.execSQL("insert into playcount values(1,0)");
        database.execSQL("CREATE TABLE review (no INTEGER PRIMARY KEY AUTOINCREMENT, done INTEGER)");
        database.execSQL("insert into review values(1,0)");
        database.execSQL("CREATE TABLE timeattack (no INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER,hightime TEXT)");
        Log.d(LOGCAT,"Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * No key is supplied, so SQLite assigns the next AUTOINCREMENT value, and key order follows
     * insertion order.
     */
    public void insertcard(Card card) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("type", card.getType());
        values.put("number", card.getNumber());
        // insert row
        db.insert("question_cards", null, values);
        db.close();
    }

    public void insertlevel(Level level) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("level", level.getLevel());
        values.put("times", level.getTimes());
        // insert row
        db.insert("level", null, values);
        db.close();
    }

    /**
     * Writes type and number to the row whose no matches the card's and returns the number of rows
     * changed, which is 0 when no such row exists; setting no to its own value leaves the key as
     * it was.
     */
    public int updatecard(Card card) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("no", card.getNo());
        values.put("type", card.getType());
        values.put("number", card.getNumber());

        // 更新するキーを指定
        String where = "no = ?";
        // updating row
        int rows = db.update("question_cards", values, where, new String[]{String.valueOf(card.getNo())});
        db.close();
        return rows;
    }

    /**
     * Always targets tutorials row 1 and stores i in its number column; returns the number of rows
     * changed.
     */
    public int updatetutorial(int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("number", i);

        // 更新するキーを指定
        String where = "no = ?";
        // updating row
        int rows = db.update("tutorials", values, where, new String[]{"1"});
        db.close();
        return rows;
    }

    /**
     * Overwrites level and times in the row keyed by the Level's no; the playcount and review
     * updates below follow the same pattern and also return the number of rows changed.
     */
    public int updatelevel(Level level) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("no", level.getNo());
        values.put("level", level.getLevel());
        values.put("times", level.getTimes());

        // 更新するキーを指定
        String where = "no = ?";
        // updating row
        int rows = db.update("level", values, where, new String[]{String.valueOf(level.getNo())});
        db.close();
        return rows;
    }

    public int updateplaycount(Playcount playcount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("no", playcount.getNo());
        values.put("times", playcount.getTimes());

        // 更新するキーを指定
        String where = "no = ?";
        // updating row
        int rows = db.update("playcount", values, where, new String[]{String.valueOf(playcount.getNo())});
        db.close();
        return rows;
    }

    public int updateReview(Review review) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("no", review.getNo());
        values.put("done", review.getDone());

        // 更新するキーを指定
        String where = "no = ?";
        // updating row
        int rows = db.update("review", values, where, new String[]{String.valueOf(review.getNo())});
        db.close();
        return rows;
    }

    /**
     * Deletes every row of question_cards; CardsActivity calls this at the start of a fresh round
     * so that getCardCount starts from 0. AUTOINCREMENT keys are not reused, so later rows keep
     * counting upward.
     */
    public void deletecard() {
        Log.d(LOGCAT, "delete");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("question_cards", null,null);
        db.close();
    }

    /**
     * Deletes the question_cards row whose no equals the given string; nothing happens when none
     * matches.
     */
    public void deletecardbyno(String no) {
        Log.d(LOGCAT, "delete");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("question_cards", "no = ?", new String[]{""+no});
        db.close();
    }

    public void deletelevel(String no) {
        Log.d(LOGCAT, "delete");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("level", "no = ?", new String[]{""+no});
        db.close();
    }

    /**
     * Reads by column position, where 0 is no, 1 is type and 2 is number, following the declared
     * column order; an empty table gives an empty list.
     */
    public List<Card> getAllcards() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Card> cardList = new ArrayList<Card>();
        // Select All Query
        String selectQuery = "SELECT  * FROM question_cards";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Card obj = new Card();  // Bean class to implement setters and getters
                obj.setNo(cursor.getInt(0));
                obj.setType(cursor.getString(1));
                obj.setNumber(cursor.getString(2));
                cardList.add(obj);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return cardList;
    }

    /**
     * Joins the cards as type, mapped number and a space: type "h" with number "12" gives "hQ ",
     * and two cards give "hQ d1 " with a trailing space.
     */
    public String getCardsString(List<Card> cardList) {
        StringBuilder sb = new StringBuilder();
        for (Card card:cardList) {
            sb.append(card.getType());
            sb.append(numberReplaces(card.getNumber()));
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Replaces 10, 11, 12 and 13 with A, J, Q and K, so each rank is one character, while "7"
     * stays "7"; replaceAll reads its pattern as a regex, but these patterns are plain digits.
     */
    private String numberReplaces(String number){
        number = number.replaceAll("10", "A");
        number = number.replaceAll("11", "J");
        number = number.replaceAll("12", "Q");
        number = number.replaceAll("13", "K");
        return number;
    }

    /**
     * Fills only no and level from columns 0 and 1; times keeps whatever a new Level holds.
     */
    public List<Level> getAllLevel() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Level> levelList = new ArrayList<Level>();
        // Select All Query
        String selectQuery = "SELECT  * FROM level";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Level obj = new Level();  // Bean class to implement setters and getters
                obj.setNo(cursor.getInt(0));
                obj.setLevel(cursor.getInt(1));
                levelList.add(obj);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return levelList;
    }

    /**
     * Looks up question_cards row 1 only; when that row is absent, the returned Card is freshly
     * constructed with none of its fields set from the database.
     */
    public Card getCard() {
        Log.d(LOGCAT, "getCard");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("question_cards", new String[] { "no", "type", "number" }, "no = ?",
                new String[] { "1" }, null, null, null);
        Log.d(LOGCAT, cursor.toString());
        Card card = new Card();
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    card.setNo(cursor.getInt(0));
                    card.setType(cursor.getString(1));
                    card.setNumber(cursor.getString(2));
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return card ;
    }

    /**
     * Returns the number column of tutorials row 1 as an int, or 0 when the row is missing.
     */
    public int getTutorials() {
        Log.d(LOGCAT, "getTutorial");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("tutorials", new String[] { "no", "number" }, "no = ?",
                new String[] { "1" }, null, null, null);
        Log.d(LOGCAT, cursor.toString());
        int result = 0;
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    result = cursor.getInt(1);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        return result;
    }

    /**
     * Returns all three columns of level row 1; a missing row yields a freshly constructed Level.
     */
    public Level getLevel() {
        Log.d(LOGCAT, "getLevel");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("level", new String[] { "no", "level", "times" }, "no = ?",
                new String[] { "1" }, null, null, null);
        Log.d(LOGCAT, cursor.toString());
        Level level = new Level();
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    level.setNo(cursor.getInt(0));
                    level.setLevel(cursor.getInt(1));
                    level.setTimes(cursor.getInt(2));
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        return level;
    }

    /**
     * Counts every question_cards row through a cursor over the whole table; CardsActivity uses
     * this count to resume a round.
     */
    public int getCardCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("question_cards", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public int getLevelCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("level", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns playcount row 1, or a freshly constructed Playcount when that row is missing.
     */
    public Playcount getPlaycount() {
        Log.d(LOGCAT, "getPlaycount");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("playcount", new String[] { "no", "times" }, "no = ?",
                new String[] { "1" }, null, null, null);
        Log.d(LOGCAT, cursor.toString());
        Playcount playcount = new Playcount();
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    playcount.setNo(cursor.getInt(0));
                    playcount.setTimes(cursor.getInt(1));
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return playcount;
    }

    /**
     * Returns review row 1, or a freshly constructed Review when that row is missing.
     */
    public Review getReview() {
        Log.d(LOGCAT, "getReview");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("review", new String[] { "no", "done" }, "no = ?",
                new String[] { "1" }, null, null, null);
        Log.d(LOGCAT, cursor.toString());
        Review review = new Review();
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    review.setNo(cursor.getInt(0));
                    review.setDone(cursor.getInt(1));
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return review;
    }
}
