/*
 * One line of a dialogue read from Conversation_detail. The constructor splits content at its
 * first colon, so "Tom: Hi there" gives Person "Tom" and Sentence "Hi there". With no colon, both
 * stay null. Person_color and backgroundResource are left at 0 here.
 */
package app.viet.Data;

public class conversation_detail {
    public int conversation_id;
    public int seq;
    public String content;
    public String url;

    public String Person;
    public String Sentence;

    public int Person_color;
    public int backgroundResource;

    public conversation_detail(int conversation_id,int seq,String content, String url){
        this.conversation_id=conversation_id;
        this.seq=seq;
        this.content=content;
        this.url=url;
        if (content.contains(":"))
        {
            // Only the first colon splits the text; later colons stay inside Sentence.
            this.Person=content.substring(0,content.indexOf(":")).trim();
            this.Sentence=content.substring(content.indexOf(":")+1).trim();
        }
    }
}
