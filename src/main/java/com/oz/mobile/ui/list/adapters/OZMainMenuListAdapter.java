/*
 * Turns a list of strings into rows of a menu list, inflating the layout whose id was passed to
 * the constructor only when no recycled row is given. Both condensed fonts are loaded from assets
 * once, at construction, and every row then shares them. Each row's text view, found by its id,
 * shows its item in the semi-bold font.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oz.eon.jordan.R;
import com.oz.mobile.util.OZUtils;

import java.util.List;

public class OZMainMenuListAdapter extends ArrayAdapter {

    private Context context;
    private int id;
    private List<String> menuItems;
    private View view;
    private Typeface fontSemiBoldCondensed;
    private Typeface fontRegularCondensed;

    public OZMainMenuListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.id = textViewResourceId;
        this.menuItems = objects;

        // The asset path comes from a string resource, and createFromAsset throws if no asset
        // exists at that path.
        fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
        fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        view = convertView;
        if(view == null){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(id, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.main_menu_item);
        // The list is the same one handed to the superclass, so positions stay within its count.
        String currItem = menuItems.get(position);
        // A null item leaves a recycled row's old text and padding in place.
        if (currItem != null) {
            textView.setText(menuItems.get(position));
            textView.setTypeface(fontSemiBoldCondensed);

            // Only the first row gets 30dp of top and 10dp of bottom padding, converted to pixels
            // by pxFromDp; a reused row at any other position loses it.
            if (position == 0) {
                textView.setPadding(0, (int)OZUtils.pxFromDp(context, 30), 0, (int)OZUtils.pxFromDp(context, 10));
            } else {
                textView.setPadding(0, 0, 0, 0);
            }
        }
        return view;
    }
}
