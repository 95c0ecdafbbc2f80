/*
 * Lists recently opened conversations from MainActivity.ls_rec in an expandable list with every
 * group expanded, and opens a conversation's unit screen when a row is tapped. The adapter data is
 * rebuilt from ls_rec whenever the page becomes visible, resumes or gets a new search text.
 */
package app.viet.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import androidx.fragment.app.Fragment;

import app.viet.englishdialogue.Activity_Unit;
import app.viet.englishdialogue.MainActivity;
import app.viet.englishdialogue.R;

public class fragment_recents extends Fragment implements fragment_interface {
	private ExpandableListView expListView;
	private ExpandableListAdapter_Recent listAdapter;
	private Context context;
	private String sSearch = "";
	public fragment_recents(Context context) {
		this.context = context;
	}
	/** The system re-creates the page through this one; onCreateView takes the activity again. */
	public fragment_recents() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recents, container, false);
		// context is null after the no-argument constructor, so the activity is used instead.
		if (context == null)
			context = getActivity();
		expListView = (ExpandableListView) v.findViewById(R.id.lvExp);
		expListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Records the action with advService, then opens Activity_Unit for the tapped
				// recent's conversation id through MainActivity.showInterstitialAds.
				advService.saveAdvAction(context);
				ExpandableListAdapter_Recent listAdapter = (ExpandableListAdapter_Recent) parent.getExpandableListAdapter();			
				recent recent = (recent) listAdapter.getChild(groupPosition, childPosition);
				Intent i = new Intent(context, Activity_Unit.class);
				i.putExtra("Unit", recent.conversation.conversation_id);
				MainActivity.showInterstitialAds(context, i);
				return false;
			}});
		loadListItem();
		return v;
	}
	private void loadListItem() {
		try {
			listAdapter = new ExpandableListAdapter_Recent(context, MainActivity.ls_rec);
			expListView.setAdapter(listAdapter);
			// Groups are expanded again after every data change so that the list shows them all
			// open.
			for(int i=0; i < listAdapter.getGroupCount(); i++)
			    expListView.expandGroup(i);
		} catch (Exception ex) {

		}
	}
	@Override
	public void refresh(Object data) {
		
	}
		
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// listAdapter is null until onCreateView has run, and this can be called before then; the
		// catch absorbs the resulting exception.
		try{
			listAdapter.listData = MainActivity.ls_rec;
			listAdapter.madeData();
			listAdapter.notifyDataSetChanged();
			for(int i=0; i < listAdapter.getGroupCount(); i++)
			    expListView.expandGroup(i);
		} catch (Exception ex) {}
	}
	
	@Override
	public void onResume() {
		try {
			listAdapter.listData = MainActivity.ls_rec;
			listAdapter.madeData();
			listAdapter.notifyDataSetChanged();
			for(int i=0; i < listAdapter.getGroupCount(); i++)
			    expListView.expandGroup(i);
		} catch (Exception ex) {}
		super.onResume();
	}
	
	@Override
	public void Search(String sSearch) {
		try {
			// An unchanged query, compared ignoring case, skips the rebuild, so a first search for
			// an empty string does nothing.
			if(this.sSearch.equalsIgnoreCase(sSearch))
				return;
			this.sSearch = sSearch;
			listAdapter.sSearch = sSearch;			
			listAdapter.madeData();
			listAdapter.notifyDataSetChanged();
			for(int i=0; i < listAdapter.getGroupCount(); i++)
			    expListView.expandGroup(i);
		}catch(Exception ex){}
	}
}
