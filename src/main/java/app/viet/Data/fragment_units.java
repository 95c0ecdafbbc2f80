/*
 * Shows every conversation in an expandable list with all groups kept open, and opens the unit
 * screen when a child row is tapped. The context and the list come from the two-argument
 * constructor or, after the system re-creates the page, from the activity and the database in
 * onCreateView. Resume, visibility changes and Search all rerun the adapter's madeData, notify the
 * list and expand every group again.
 */
package app.viet.Data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import app.viet.englishdialogue.Activity_Unit;
import app.viet.englishdialogue.MainActivity;
import app.viet.englishdialogue.R;
import app.viet.englishdialogue.appInfo;

import java.util.ArrayList;

public class fragment_units extends Fragment implements fragment_interface{
    private Context context;
    private ExpandableListAdapter_Units listAdapter;
    private ExpandableListView expListView;
    public ArrayList<conversation> data;
    private String sSearch = "";

    @SuppressLint("ValidFragment")
    public fragment_units(Context context,ArrayList<conversation> data)
    {
        this.context = context;
        this.data = data;
    }

    /** The system re-creates the page through this one; onCreateView takes the activity and the units again. */
    public fragment_units() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_units, container,false);
        // A null context marks the no-argument path, so the list is fetched again and holds what
        // getConversation_all returns.
        if (context == null) {
            context = getActivity();
            data = appInfo.db.getConversation_all();
        }

        // get the listview
        expListView = rootView.findViewById(R.id.lvExp);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
                advService.saveAdvAction(context);
                ExpandableListAdapter_Units pAdapter = (ExpandableListAdapter_Units) parent.getExpandableListAdapter();
                conversation pData = (conversation) pAdapter.getChild(groupPosition,childPosition);
                Intent intent = new Intent(context,Activity_Unit.class);
                // Only the id travels in the intent; Activity_Unit reads the "Unit" extra and
                // loads the conversation from the database itself.
                intent.putExtra("Unit", pData.conversation_id);
                MainActivity.showInterstitialAds(context,intent);
                return false;
            }
        });

        loadListItem();

        return rootView;
    }

    private void loadListItem()
    {
        try{
            // preparing list data
            listAdapter = new ExpandableListAdapter_Units(context,data);

            // setting list adapter
            expListView.setAdapter(listAdapter);
            // A new adapter starts with its groups collapsed, so each one is expanded to keep the
            // list fully open.
            for(int i=0; i < listAdapter.getGroupCount(); i++)
                expListView.expandGroup(i);
        }catch (Exception e){}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onCreateView the adapter is still null, so the call throws and the empty catch
        // turns it into a no-op.
        try {
            listAdapter.madeData();
            listAdapter.notifyDataSetChanged();
            for (int i = 0; i < listAdapter.getGroupCount(); i++)
                expListView.expandGroup(i);
        }catch (Exception e){}
    }
    @Override
    public void onResume() {
        try {
            listAdapter.madeData();
            listAdapter.notifyDataSetChanged();
            for (int i = 0; i < listAdapter.getGroupCount(); i++)
                expListView.expandGroup(i);
        }catch (Exception e){}
        super.onResume();
    }
    @Override
    public void Search(String s) {
        try{
            // A search equal to the last one, ignoring case, returns early; since sSearch starts
            // empty, an initial empty search does nothing.
            if(sSearch.equalsIgnoreCase(s)) return;
            sSearch = s;
            listAdapter.sSearch = s;
            listAdapter.madeData();
            listAdapter.notifyDataSetChanged();
            for (int i = 0; i < listAdapter.getGroupCount(); i++)
                expListView.expandGroup(i);
        }catch (Exception e){}
    }
    @Override
    public void refresh(Object o) {

    }
}
