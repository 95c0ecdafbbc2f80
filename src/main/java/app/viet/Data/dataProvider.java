/*
 * Reads dialogues from a SQLite database through SQLiteOpenHelper. It covers the Conversation
 * table (all rows, favorites only, or one row by id) and the Conversation_detail lines of one
 * dialogue, and it writes the favorite flag. Each method opens the database, walks a cursor, then
 * closes both the cursor and the database before returning. onCreate and onUpgrade create nothing,
 * so the tables must already exist in the database file that the name refers to.
 */
package app.viet.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class dataProvider extends SQLiteOpenHelper {

    public dataProvider(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public ArrayList<conversation>  getConversation_all() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<conversation> dialoguesArrayList = new ArrayList<conversation>();
        // rawQuery executes the query and returns the result as a Cursor
        Cursor cursor = db.rawQuery("SELECT conversation_id,category, title, url, note, note_url, favorite FROM Conversation", null);
        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT list, so reordering the query means reordering
            // these reads.
            conversation cs=new conversation(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getInt(6));

            dialoguesArrayList.add(cs);
        }
        cursor.close();
        db.close();
        return dialoguesArrayList;
    }

    public ArrayList<conversation>  getConversation_favorite() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<conversation> dialoguesArrayList = new ArrayList<conversation>();
        // rawQuery executes the query and returns the result as a Cursor
        Cursor cursor = db.rawQuery("SELECT conversation_id,category, title, url, note, note_url, favorite FROM Conversation WHERE favorite=1", null);
        while (cursor.moveToNext()) {
            // Only rows stored with favorite exactly 1 are returned.
            conversation cs=new conversation(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getInt(6));

            dialoguesArrayList.add(cs);
        }
        cursor.close();
        db.close();
        return dialoguesArrayList;
    }

    /**
     * Returns null when no row has this id; if several match, the last one read wins.
     */
    public conversation getConversation_ByID(int  conversation_id) {
        String query="SELECT conversation_id,category, title, url, note, note_url, favorite FROM Conversation WHERE conversation_id="+conversation_id;
        SQLiteDatabase db = this.getReadableDatabase();
        conversation cs=null;
        // rawQuery executes the query and returns the result as a Cursor
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            cs=new conversation(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getInt(6));

        }
        cursor.close();
        db.close();
        return cs;
    }
    // Update the favorite flag of a row
    public void updateConversation_Favorite(Context ct,conversation aObj) {
        // Each favorite change also counts one action in advService before the database is
        // written.
        advService.saveAdvAction(ct);

        // The integer values are joined straight into the SQL text; aObj.favorite must already
        // hold the new value.
        String query="UPDATE Conversation SET favorite="+aObj.favorite+" WHERE conversation_id="+aObj.conversation_id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
        db.close();
    }
    public ArrayList<conversation_detail>  getConversation_detail(int conversation_id) {
        String query="SELECT conversation_id,seq,content,url FROM Conversation_detail WHERE conversation_id="+conversation_id;
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<conversation_detail> csArrayList = new ArrayList<conversation_detail>();
        // rawQuery executes the query and returns the result as a Cursor
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // The id is read as text and parsed, so a non-numeric value there throws
            // NumberFormatException.
            conversation_detail cs=new conversation_detail(Integer.parseInt(cursor.getString(0)),cursor.getInt(1),(cursor.getString(2)),cursor.getString(3));
            csArrayList.add(cs);
        }
        cursor.close();
        db.close();
        return csArrayList;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
