/*
 * Builds an expandable list of conversations grouped by category. madeData keeps groups in the
 * order each category first appears in listData, and keeps rows in list order. It then applies the
 * sSearch filter into listDataHeader and listDataChild, which the Android view callbacks read.
 * Callers that change sSearch or listData must call madeData again before the list redraws. Group
 * rows show the category text as it is; child rows show the HTML-rendered title only.
 */
package app.viet.Data;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.viet.englishdialogue.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter_Units extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Full conversation list; madeData only reads it.
     */
    public ArrayList<conversation> listData;
    private List<String> listDataHeader;
    /**
     * Rows per category; the display order comes from listDataHeader, not from this map.
     */
    private HashMap<String, ArrayList<conversation>> listDataChild;
    /**
     * The empty string means no filter.
     */
    public String sSearch="";

    public ExpandableListAdapter_Units(Context context, ArrayList<conversation> listData){
        this.context = context;
        this.listData = listData;
        madeData();
    }

    /**
     * Worked example: [X(cat A), Y(cat B), Z(cat A)] gives groups [A, B], with A holding [X, Z]
     * and B holding [Y].
     */
    public void madeData() {

        ArrayList<String> ls_group=new ArrayList<String>();
        for(int i=0;i<listData.size();i++)
        {
            conversation c=listData.get(i);
            boolean exist=false;
            for(String g:ls_group){
                // Categories that differ only in case fall into one group, named by the first
                // spelling seen.
                if (c.category.equalsIgnoreCase(g))
                {
                    exist=true;
                    break;
                }
            }
            if (exist==false)
            {
                ls_group.add(c.category);
            }

        }

        HashMap<String, ArrayList<conversation>> ls_items=new HashMap<String,ArrayList<conversation>> ();
        for(String g:ls_group){
            ArrayList<conversation> items=new ArrayList<conversation>();
            // Each group rescans the whole list, so the work grows with categories times
            // conversations.
            for(int i=0;i<listData.size();i++)
            {
                conversation c=listData.get(i);
                if (c.category.equalsIgnoreCase(g))
                {
                    items.add(c);
                }
            }
            ls_items.put(g,items);
        }
        if (sSearch.equalsIgnoreCase(""))
        {
            listDataHeader = new ArrayList<>(ls_group);
            listDataChild = new HashMap<>(ls_items);
        }
        else
        {
            ArrayList<String> ls_groupResult=new ArrayList<>();
            HashMap<String, ArrayList<conversation>> ls_itemsResult=new HashMap<String,ArrayList<conversation>> ();
            for(String gItem:ls_group)
            {
                // A category containing the search text keeps all its rows; otherwise rows must
                // match on category or title.
                if (!gItem.toLowerCase().contains(sSearch.toLowerCase()))
                {
                    ArrayList<conversation> itemsResult = new ArrayList<conversation>();
                    ArrayList<conversation> items =  ls_items.get(gItem);
                    for (conversation cItem : items) {
                        // Markup is stripped by Html.fromHtml and both sides are lowercased before
                        // the substring test.
                        if (Html.fromHtml(cItem.category).toString().toLowerCase().contains(sSearch.toLowerCase())
                                ||
                                Html.fromHtml(cItem.title).toString().toLowerCase().contains(sSearch.toLowerCase()))
                        {
                            itemsResult.add(cItem);
                        }
                    }
                    // Categories left with no matching rows are not listed at all.
                    if (itemsResult.size()>0) {
                        ls_groupResult.add(gItem);
                        ls_itemsResult.put(gItem, itemsResult);
                    }
                }
                else
                {
                    ls_groupResult.add(gItem);
                    ls_itemsResult.put(gItem, ls_items.get(gItem));
                }
            }
            listDataHeader = new ArrayList<>(ls_groupResult);
            listDataChild = new HashMap<>(ls_itemsResult);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Relies on every header having an entry in listDataChild, which madeData guarantees.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions and are not stable across rebuilds, as hasStableIds states.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        // Inflates only when no recycled row is passed in.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_unit_rowgroup, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Unlike the title, the header is set as plain text without HTML parsing.
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final conversation L = (conversation) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_unit_rowitem, null);
        }

        // The title may carry markup, so it is rendered through Html.fromHtml.
        TextView toptext = (TextView) convertView.findViewById(R.id.toptext);
        toptext.setText(Html.fromHtml(L.title));
        TextView bottomtext=(TextView) convertView.findViewById(R.id.bottomtext);
        // The second text line of the shared row layout is hidden for unit rows.
        bottomtext.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
