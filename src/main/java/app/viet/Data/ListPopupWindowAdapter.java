/*
 * Feeds a popup list with MenuItem entries, each shown as an icon plus a title. getView reuses a
 * recycled row when one is given and otherwise inflates popup_menu_item. It then fills both fields
 * from getItem.
 */
package app.viet.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.viet.englishdialogue.R;

import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {
    List<MenuItem> mItemList;
    LayoutInflater mLayoutInflater;

    public ListPopupWindowAdapter(Context context, List<MenuItem> itemList) {
        mLayoutInflater = LayoutInflater.from(context);
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is kept by reference, so later changes to it show
        // after a redraw.
        return mItemList.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must use the position, not the id, to tell rows
        // apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflated with a null parent, so the layout's own root size settings are not applied from
        // a parent.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.popup_menu_item, null);
        }
        ImageView ivImage = view.findViewById(R.id.image);
        ivImage.setImageResource(getItem(position).getImageRes());
        TextView tvTitle = view.findViewById(R.id.text);
        tvTitle.setText(getItem(position).getTitle());

        return view;
    }
}
