/*
 * Holds recently read items as a list capped at 60 entries, dropping the oldest first when full; a
 * null input list starts it empty.
 */
package app.viet.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class recent_DataList {
    private int maxLength = 60;
    public List<recent> list;
    public HashMap<String, ArrayList<recent>> listDataChild;
    public List<String> listDataHeader;
    public recent_DataList(List<recent> data)
    {
        list = data;
        if(list == null)
            list = new ArrayList<>();
    }
    public void addItem(recent pItem)
    {
        if(list.size() == maxLength)
            list.remove(0);
        list.add(pItem);
    }
    public void removeItem(recent pItem)
    {
        list.remove(pItem);
    }
}
