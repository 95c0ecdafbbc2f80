/*
 * Shows a conversation's note as HTML text, with a button that plays the note's audio url through
 * Activity_Unit.playMedia. After the no-argument constructor, onCreateView loads the conversation
 * again from appInfo.db by the activity's Unit extra, with 0 when the extra is missing.
 */
package app.viet.Data;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.viet.englishdialogue.Activity_Unit;
import app.viet.englishdialogue.R;
import app.viet.englishdialogue.appInfo;

public class fragment_unit_note extends Fragment {
	private conversation conversation;
	private Context context;

	public fragment_unit_note(Context context, conversation conversation) {
		this.context = context;
		this.conversation = conversation;
	}

	/** The system re-creates the page through this one; onCreateView takes the activity's unit again. */
	public fragment_unit_note() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_unit_note, container, false);
		// context is null only after the no-argument constructor, so this branch runs when the
		// system recreates the page.
		if (context == null) {
			context = getActivity();
			conversation = appInfo.db.getConversation_ByID(getActivity().getIntent().getIntExtra("Unit", 0));
		}

		ImageButton imgb_playconversation = (ImageButton) v.findViewById(R.id.imgb_playconversation);
		imgb_playconversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Unit.playMedia(context, conversation.note_url);
			}
		});

		((TextView) v.findViewById(R.id.txtContent)).setText(Html
				.fromHtml(conversation.note));

		return v;
	}
}
