/*
 * Shows one conversation as a list of lines, each with its speaker name and a sentence rendered
 * from HTML, colored by speaker. Tapping a line plays its audio, and the top button plays the
 * whole conversation through Activity_Unit.playMedia. Colors are resolved before the list is
 * built. getTextBackground numbers speakers in order of first appearance, and
 * loadConversationBackgroundResource turns that number into drawable and color resource ids stored
 * on each row. When the system recreates the page, onCreateView reloads the conversation and its
 * lines from appInfo.db by the activity's Unit extra.
 */
package app.viet.Data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.viet.englishdialogue.Activity_Unit;
import app.viet.englishdialogue.R;
import app.viet.englishdialogue.appInfo;

import java.util.ArrayList;

public class fragment_unit_dialogue extends Fragment  {
	private conversation conversation;
	private ArrayList<conversation_detail> data;
	private Context context;
	private ArrayList<String> lsPerson = new ArrayList<String>();
	
	public fragment_unit_dialogue(Context context, conversation conversation, ArrayList<conversation_detail> data) {
		this.context = context;
		this.conversation = conversation;
		this.data = data;
		loadConversationBackgroundResource();
	}

	/** The system re-creates the page through this one; onCreateView takes the activity's unit again. */
	public fragment_unit_dialogue() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_unit_dialogue, container, false);
		// context is null after the no-argument constructor; the unit id falls back to 0 when the
		// extra is missing.
		if (context == null) {
			context = getActivity();
			conversation = appInfo.db.getConversation_ByID(getActivity().getIntent().getIntExtra("Unit", 0));
			data = appInfo.db.getConversation_detail(conversation.conversation_id);
			loadConversationBackgroundResource();
		}
		
		ImageButton imgb_playconversation = (ImageButton) v.findViewById(R.id.imgb_playconversation);
    	
    	imgb_playconversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Unit.playMedia(context, conversation.url);
			}
		});
    	
    	ListView lstList = (ListView) v.findViewById(R.id.lstList);
    	
    	try {
    		// An exception here is swallowed, leaving the list without an adapter.
    		lstList.setAdapter(new listAdapter(context, R.layout.activity_dialogue_rowitem, data));
        } catch (Exception ex) { }
    	    	
		return v;
	}
		
	private void loadConversationBackgroundResource() {
		// Speaker numbering restarts at 0 on each load.
		lsPerson = new ArrayList<String>();
		for (conversation_detail sc : data) {
			try {
				Resources resources = context.getResources();
				rowColor rc = getTextBackground(sc.Person);
				// Resources are looked up by name; for example, the second speaker gets drawable
				// conversation1 and color colorTextPerson1. getIdentifier returns 0 for a name it
				// cannot find, and a row whose lookup throws keeps its earlier ids.
				final int resourceId = resources.getIdentifier(rc.color_Sentence, "drawable",
						context.getPackageName());
				final int Textcolor = resources.getIdentifier(rc.color_Person, "color", context.getPackageName());
				sc.backgroundResource = resourceId;
				sc.Person_color = Textcolor;
			} catch (Exception ex) {
			}
		} 
	}
    
    /**
     * Returns resource names for a speaker by its index in lsPerson, compared trimmed and ignoring
     * case, and adds new speakers at the end. Example: speakers "A", "B" and " a" get indices 0, 1
     * and 0.
     */
    private rowColor  getTextBackground(String sPerson) {
    	int index = 0;
    	boolean found = false;
    	for (int i =0 ; i < lsPerson.size(); i++) {
    		if(lsPerson.get(i).trim().equalsIgnoreCase(sPerson.trim())) {
    			found = true;
    			index = i;
    			break;
    		}
    	}
    	rowColor rc;
    	if (!found) {
    		lsPerson.add(sPerson);
    		rc = new rowColor("colorTextPerson" + (lsPerson.size() -1), "conversation" + (lsPerson.size() -1));    		
    	} else {
    		rc = new rowColor("colorTextPerson" + index, "conversation" + index);
    	}
    	return rc;
    }
    
    private class listAdapter extends ArrayAdapter<conversation_detail> {

		private ArrayList<conversation_detail> items;
		private Context context;
		private int textViewResourceId;

		public listAdapter(Context context, int textViewResourceId,
				ArrayList<conversation_detail> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// A recycled convertView is reused; otherwise the row layout is inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(textViewResourceId, null);
			}
			final conversation_detail detail = items.get(position);

			// Null rows and rows with seq 0 are returned unbound, in a new view, so that they show
			// none of a recycled view's earlier contents.
			if (detail == null || detail.seq == 0)
				return LayoutInflater.from(context).inflate(textViewResourceId, null);

			TextView txt_Person = (TextView) v.findViewById(R.id.text_Person);
			txt_Person.setText(detail.Person);
			// Person_color holds a color resource id set by loadConversationBackgroundResource, so
			// it is resolved here.
			txt_Person.setTextColor(context.getResources().getColor(detail.Person_color));
			
			TextView txt_Content = (TextView) v.findViewById(R.id.text_Content);
			txt_Content.setText(Html.fromHtml(detail.Sentence));
			txt_Content.setBackgroundResource(detail.backgroundResource);
			
			RelativeLayout v_Sentence = (RelativeLayout) v.findViewById(R.id.v_Sentence);
			// Tapping the sentence area plays this row's own audio url.
			v_Sentence.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_Unit.playMedia(context, detail.url);
				}
			});

			return v;
		}
	}
    
    /**
     * Pairs the color resource name for the speaker with the drawable name for the sentence
     * background.
     */
    private class rowColor {
		public String color_Person;
		public String color_Sentence;
		public rowColor(String color_Person, String color_Sentence) {
			this.color_Person = color_Person;
			this.color_Sentence = color_Sentence;
		}
	}
}
