package app.viet.Data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry in the recently read history, stamped with the time it was created.
 */
public class recent implements Serializable {
    public conversation conversation;
    public Date ReadDate = new Date();
    public recent(conversation pConversation)
    {
        conversation = pConversation;
    }
    /**
     * Returns the read date as "Today", "Yesterday" or in the format MMM dd,yyyy.
     *
     * @return String representing the read date
     */
    public String getStringDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy");
        Date date = new Date();
        // Exactly 24 hours before now, compared only by its formatted day.
        Date yesterday = new Date(System.currentTimeMillis()-24*60*60*1000);

        // Both sides use the same day-level pattern, so any time on the current calendar day
        // counts as "Today".
        if (formatter.format(ReadDate).trim().equalsIgnoreCase(formatter.format(date).trim())) {
            return "Today";
        } else if(formatter.format(ReadDate).trim().equalsIgnoreCase(formatter.format(yesterday).trim())) {
            return "Yesterday";
        }else{
            return formatter.format(ReadDate);
        }
    }

    public String getStringTime() {
        // "HH" is the 24-hour field, so 14:05 reads 14:05:00.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(ReadDate);
    }
}
