/*
 * One row of the Conversation table, with public fields filled in column order. favorite holds 1
 * for the rows the favorites query selects, and 0 after a favorite is removed. Being Serializable,
 * the object can be passed in serialized form.
 */
package app.viet.Data;

import java.io.Serializable;

public class conversation implements Serializable {
    public int conversation_id;
    public String category;
    public String title;
    public String url;
    public String note;
    public String note_url;
    public int favorite;

    public conversation(int conversation_id, String category, String title, String url, String note, String note_url, int favorite)
    {
        this.conversation_id=conversation_id;
        this.category=category;
        this.title=title;
        this.url= url;
        this.note=note;
        this.note_url=note_url;
        this.favorite=favorite;
    }
}
