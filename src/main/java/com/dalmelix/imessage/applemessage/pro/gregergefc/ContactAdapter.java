/*
 * Shows contacts in a list and narrows them by a typed key. The constructor keeps the caller's
 * list as the live list that getCount, getItem and getView read. It also copies that list into
 * arrFilter as the full set. filterContact rebuilds the live list from that copy and calls
 * notifyDataSetChanged so the list redraws. Rows are inflated once and reused through a ViewHolder
 * tag, with colors and typefaces from ThemeLoader applied when a row is first created.
 */
package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ContactItem;

import java.util.ArrayList;
import java.util.Locale;

public class ContactAdapter extends ArrayAdapter<ContactItem> {
    private LayoutInflater layoutInflater;
    /**
     * The same list object the caller passed in and the superclass holds, so clearing and
     * refilling it in filterContact changes the caller's list too.
     */
    private ArrayList<ContactItem> arrContact;
    /**
     * Snapshot copy taken at construction and not changed by this class; every filter starts from
     * it, so contacts added to the caller's list later are not searched.
     */
    private ArrayList<ContactItem> arrFilter;



    public ContactAdapter(Context context, int resource, ArrayList<ContactItem> objects) {
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);
        this.arrContact = objects;
        this.arrFilter = new ArrayList<>(objects) ;
    }

    @Override
    public ContactItem getItem(int position) {
        return arrContact.get(position);
    }

    @Override
    public int getCount() {
        return arrContact.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem itemContact = getItem(position);
        ViewHolder viewHolder;
        // Colors and typefaces are applied only when a row is inflated; a recycled row keeps them
        // and only gets new text below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_contact, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvItemContact);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tvItemNumber);

            // Color.parseColor needs a string such as "#RRGGBB"; a malformed theme value throws
            // IllegalArgumentException here.
            viewHolder.tvName.setTextColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_text_name));
            viewHolder.tvNumber.setTextColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_text_number));

            viewHolder.tvName.setTypeface(ThemeLoader.typeBold);
            viewHolder.tvNumber.setTypeface(ThemeLoader.typeNomal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            viewHolder.tvName.setText(itemContact.getName());
            viewHolder.tvNumber.setText(itemContact.getNumber());
        return convertView;
    }

    public void filterContact(String key) {
        // The key must be non-null; an empty key restores the whole snapshot rather than matching
        // everything through contains.
        arrContact.clear();
        if (key.isEmpty()){
            arrContact.addAll(arrFilter);
        }
        else {
            for (ContactItem wp : arrFilter) {
                // Substring match on number or name. For example, "555" matches "0905551234". The
                // candidates and the key are lowercased with the default locale.
                if (wp.getNumber().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault())) || wp.getName().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                    arrContact.add(wp);
                }
            }
        }
        // Without this the ListView keeps drawing with the old count and rows after the live list
        // has changed.
        notifyDataSetChanged();
    }
    /**
     * Returns the snapshot itself, not a copy, so a caller that changes it changes what later
     * filters search.
     */
    public ArrayList<ContactItem> getArrFilter(){
        return arrFilter;
    }


    class ViewHolder {
        TextView tvName, tvNumber;
    }

}
