/*
 * Keeps a count of user actions in the app's shared preferences under the key "advAction". Each
 * change is also copied into the static action_current. Other code increments the count through
 * saveAdvAction, reads it back through getAdvAction_Current, and clears it with reset.
 */
package app.viet.Data;

import android.content.Context;
import android.content.SharedPreferences;

import app.viet.englishdialogue.appInfo;

public class advService {
    public static int action=12;
    public static int action_current=0;
    public static boolean AdTest=false;

    public static String AdUnitId_Test_Banner="ca-app-pub-3940256099942544/6300978111";
    public static String AdUnitId_Test_Interstitial="ca-app-pub-3940256099942544/1033173712";

    /**
     * Reloads the stored count into action_current, using 0 when nothing is stored yet, and
     * returns it.
     */
    public static int getAdvAction_Current(Context ct){
        SharedPreferences prefs = ct.getSharedPreferences(appInfo.prefName, Context.MODE_PRIVATE);
        action_current=prefs.getInt("advAction",0);
        return action_current;
    }

    /**
     * Reads, adds one and writes back; for example a stored 3 becomes 4, and action_current
     * becomes 4 too.
     */
    public static void saveAdvAction(Context ct) {

        SharedPreferences prefs = ct.getSharedPreferences(appInfo.prefName, Context.MODE_PRIVATE);
        int value = prefs.getInt("advAction",0);

        value=value+1;
        action_current=value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("advAction", value);
        // commit writes synchronously, so the new count is stored before the method returns.
        editor.commit();
    }
    public static void reset(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences(appInfo.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("advAction", 0);
        editor.commit();

        // The static field is cleared after the stored value, so both read 0 afterwards.
        action_current=0;
    }

}
