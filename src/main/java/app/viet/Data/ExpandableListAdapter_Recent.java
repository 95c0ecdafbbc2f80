/*
 * Builds an expandable list of recently opened conversations, grouped under their date string,
 * with a delete button on each row. madeData reads listData.list from its last element to its
 * first and fills listDataHeader (group order) and listDataChild (rows per group). It also applies
 * the sSearch filter. The Android view callbacks only read those two structures, so madeData must
 * run again after sSearch or listData changes. Deleting a row removes it from the shown group and
 * from MainActivity.ls_rec, then saves that list through appInfo.
 */
package app.viet.Data;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.viet.englishdialogue.MainActivity;
import app.viet.englishdialogue.R;
import app.viet.englishdialogue.appInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter_Recent extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Source of all rows; madeData reads its list field and never changes it.
     */
    public recent_DataList listData;
    /**
     * Group keys in display order; a group's position in the list view is its index here.
     */
    private List<String> listDataHeader;
    /**
     * Rows per group key; a HashMap keeps no order, so order comes only from listDataHeader.
     */
    private HashMap<String, ArrayList<recent>> listDataChild;
    /**
     * The empty string means no filter; set it, then call madeData and notify the list.
     */
    public String sSearch="";

    public ExpandableListAdapter_Recent(Context context, recent_DataList listData){
        this.context = context;
        this.listData = listData;
        madeData();
    }

    /**
     * Worked example: list [A(d1), B(d2), C(d1)] walked from the end gives groups [d1, d2], with
     * d1 holding [C, A] and d2 holding [B].
     */
    public void madeData() {

        ArrayList<String> ls_group=new ArrayList<String>();
        // Walking backwards puts the last stored entries first, both in the group order and inside
        // each group.
        for(int i=listData.list.size();i>0;i--)
        {
            recent c=listData.list.get(i-1);
            boolean exist=false;
            for(String g:ls_group){
                // The comparison ignores case, so two dates differing only in case share the first
                // spelling seen.
                if (c.getStringDate().equalsIgnoreCase(g))
                {
                    exist=true;
                    break;
                }
            }
            if (exist==false)
            {
                ls_group.add(c.getStringDate());
            }

        }

        HashMap<String, ArrayList<recent>> ls_items=new HashMap<String,ArrayList<recent>> ();
        // This is a second pass over all rows for each group, so the work grows with groups times
        // rows.
        for(String g:ls_group){
            ArrayList<recent> items=new ArrayList<recent>();
            for(int i=listData.list.size();i>0;i--)
            {
                recent c=listData.list.get(i-1);
                if (c.getStringDate().equalsIgnoreCase(g))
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
            HashMap<String, ArrayList<recent>> ls_itemsResult=new HashMap<String,ArrayList<recent>> ();
            for(String gItem:ls_group)
            {
                // If the header contains the search text, the whole group is kept; otherwise each
                // row is tested on its own.
                if (!gItem.toLowerCase().contains(sSearch.toLowerCase()))
                {
                    ArrayList<recent> itemsResult = new ArrayList<recent>();
                    ArrayList<recent> items =  ls_items.get(gItem);
                    for (recent cItem : items) {
                        // Html.fromHtml strips markup so tags in the title or category can't
                        // match; both sides are lowercased.
                        if (Html.fromHtml(cItem.conversation.title).toString().toLowerCase().contains(sSearch.toLowerCase())
                                ||
                                Html.fromHtml(cItem.conversation.category).toString().toLowerCase().contains(sSearch.toLowerCase()))
                        {
                            itemsResult.add(cItem);
                        }
                    }
                    // Groups with no matching rows are dropped, so no empty header is shown.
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
        // Throws if the group key has no entry in listDataChild; madeData always puts one for
        // every header it adds.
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
        // Ids are plain positions and hasStableIds returns false, so ids change whenever the lists
        // are rebuilt.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        // The row is inflated only when the list offers no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_recents_rowgroup, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.textGroupHeader);
        // The date is uppercased before HTML parsing, so any tags in it are uppercased too.
        lblListHeader.setText(Html.fromHtml(headerTitle.toUpperCase()));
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
        final recent L = (recent) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_recents_rowitem, null);
        }
        ImageView img_cmd = (ImageView) convertView.findViewById(R.id.img_cmd);
        // A new listener is set on every bind, replacing the one left from the row's previous use.
        img_cmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes by the positions captured at bind time; an emptied group keeps its
                // header with zero children until madeData runs again.
                listDataChild.get(getGroup(groupPosition)).remove(childPosition);

                notifyDataSetChanged();
                // After the shown list, the same entry is removed from the shared recent list, and
                // that list is then saved to preferences.
                MainActivity.ls_rec.removeItem(L);
                appInfo.saveRecent(context, appInfo.prefNames.VIET_EDIALOGUES_RECENTS, MainActivity.ls_rec.list);
            }
        });

        View v_separator = convertView.findViewById(R.id.v_separator);
        // The first row of each group hides its separator, so lines appear only between rows.
        if (childPosition==0)
        {
            v_separator.setVisibility(View.GONE);
        }
        else
        {
            v_separator.setVisibility(View.VISIBLE);
        }
        TextView txt_time=(TextView) convertView.findViewById(R.id.text_time);
        txt_time.setText(L.getStringTime());

        TextView txt_title = (TextView) convertView.findViewById(R.id.text_title);
        txt_title.setText(Html.fromHtml(L.conversation.title));

        TextView txt_detail=(TextView) convertView.findViewById(R.id.text_detail);
        txt_detail.setText(Html.fromHtml(L.conversation.category));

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
