/*
 * Shows the favorite conversations in a ListView and lets the user search them, open them, or
 * remove them. Tapping a row counts an ad action and hands an Activity_Unit intent carrying the
 * conversation id to MainActivity.showInterstitialAds. The delete icon clears the favorite in the
 * database, calls refresh on every page of MainActivity's view pager, then drops the row. Search
 * and refresh come from fragment_interface, so the main screen can drive every page through the
 * same calls.
 */
package app.viet.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.viet.englishdialogue.Activity_Unit;
import app.viet.englishdialogue.MainActivity;
import app.viet.englishdialogue.R;
import app.viet.englishdialogue.appInfo;

import java.util.ArrayList;

public class fragment_favorite extends Fragment implements fragment_interface{
    /**
     * Set by the first constructor, or filled from the host activity in onCreateView after a
     * re-creation.
     */
    private Context context;
    public ArrayList<conversation> data;
    public ListView lstList;
    private String sSearch = "";
    public fragment_favorite(Context ctx,ArrayList<conversation> obj){
        context = ctx;
        data=obj;
    }

    /** The system re-creates the page through this one; onCreateView takes the activity and the favorites again. */
    public fragment_favorite() {
    }

    //Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        // A null context means the no-argument constructor was used, so the favorites are read
        // from the database again.
        if (context == null) {
            context = getActivity();
            data = appInfo.db.getConversation_favorite();
        }
        lstList = (ListView) v.findViewById(R.id.lstList);
        lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                advService.saveAdvAction(context);

                conversation L = (conversation) lstList.getItemAtPosition(position);
                Intent intent = new Intent(context, Activity_Unit.class);
                // The "Unit" extra carries only the id; the receiving screen looks up the rest.
                intent.putExtra("Unit", L.conversation_id);

                MainActivity.showInterstitialAds(context,intent);
            }
        });

        loadListItem();

        return v;
    }

    private void loadListItem(){

        try {

            listAdapter adapter=null;
            // With no search text, the adapter wraps data itself, so rows it adds or removes
            // change data as well.
            if (sSearch.equalsIgnoreCase("")) {
                adapter = new listAdapter(context, R.layout.fragment_units_favorite_rowitem, data);
            }
            else
            {
                adapter = new listAdapter(context, R.layout.fragment_units_favorite_rowitem, filterData(sSearch));

            }
            // Any exception is swallowed, leaving the previous adapter in place.
            lstList.setAdapter(adapter);
        } catch (Exception ex) {

        }
    }

    @Override
    public void Search(String s) {
        try {

            // The comparison ignores case, so changing only the case of the search text does not
            // reload.
            if (sSearch.equalsIgnoreCase(s)) //neu giong nhau khong tìm lai
            {
                return;
            }
            sSearch = s;
            loadListItem();

        } catch (Exception e) {
        }
    }

    /**
     * Drops the item with the same id when L is no longer a favorite; a favorite that is not in
     * the list is appended. The list view is not notified here.
     */
    @Override
    public void refresh(Object obj) {
        try {
            conversation L=(conversation)obj;
            boolean exist=false;
            listAdapter adapter = ((listAdapter)lstList.getAdapter());
            // The loop breaks right after removing, because continuing a for-each over a changed
            // ArrayList would throw.
            for (conversation item : adapter.items) {
                if (item.conversation_id == L.conversation_id && L.favorite == 0) //neu dang o favorite va bo favorite
                {
                    exist=true;
                    adapter.items.remove(item);
                    break;
                }
            }
            if (exist==false && L.favorite != 0)
            {
                adapter.items.add(L);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * ArrayAdapter keeps the list it was given, and items points to that same list, so edits
     * through items change what the adapter shows.
     */
    private class listAdapter extends ArrayAdapter<conversation> {
        private ArrayList<conversation> items;
        private int textViewResourceId;

        public listAdapter(Context context, int textViewResourceId, ArrayList<conversation> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.textViewResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(textViewResourceId, null);
            }

            final conversation L = items.get(position);
            if (L != null) {

                TextView txt_title = (TextView) v.findViewById(R.id.text_title);
                txt_title.setText(Html.fromHtml(L.title));

                TextView txt_detail=(TextView) v.findViewById(R.id.text_detail);
                txt_detail.setText(L.category);

                ImageView img_cmd = (ImageView) v.findViewById(R.id.img_cmd);
                img_cmd.setImageResource(R.drawable.app_delete_f);
                img_cmd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared first because updateConversation_Favorite writes
                        // whatever favorite holds.
                        L.favorite=0;
                        appInfo.db.updateConversation_Favorite(context, L);

                        ViewPagerAdapter adapter = ((ViewPagerAdapter) MainActivity.viewPager.getAdapter());

                        // Each pager page must implement fragment_interface, or the cast throws;
                        // this fragment is one of those pages.
                        for (int i=0;i<adapter.getCount();i++) {
                            ((fragment_interface)adapter.getItem(i)).refresh(L);
                        }

                        listAdapter adapterData = ((listAdapter) lstList.getAdapter());
                        // This page's own refresh may already have taken L out; remove then finds
                        // nothing, and the notify still redraws.
                        adapterData.remove(L);
                        adapterData.notifyDataSetChanged();
                    }
                });
            }

            return v;
        }
    }

    private ArrayList<conversation> filterData(String sSearch) {

        // A blank or all-space search returns data itself, not a copy.
        if (sSearch.trim().isEmpty()) {
            return data;
        }
        else
        {
            ArrayList<conversation> dataNew = new ArrayList<conversation>();
            for (int i = 0; i < data.size(); i++) {
                conversation L = data.get(i);
                // Here the raw title and category are compared in lowercase, with no HTML
                // stripping.
                if (L.title.toLowerCase().contains(sSearch.toLowerCase()) ||
                        L.category.toLowerCase().contains(sSearch.toLowerCase())) {
                    dataNew.add(L);
                }
            }
            return dataNew;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {

            // This can run before onCreateView, while lstList is still null; the catch covers that
            // case.
            listAdapter adapterData = ((listAdapter) lstList.getAdapter());
            adapterData.notifyDataSetChanged();
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onResume() {
        try {

            // Redraws on return to the screen, so changes made from other pages show; a missing
            // adapter is ignored.
            listAdapter adapterData = ((listAdapter) lstList.getAdapter());
            adapterData.notifyDataSetChanged();
        }
        catch (Exception ex)
        {

        }
        super.onResume();
    }

}
