/*
 * Feeds a list widget with Language entries, showing each one's name, flag image and a checked or
 * unchecked mark. Rows are inflated once and then reused through a ViewHolder kept in the row's
 * tag. updateItems swaps the backing list and asks the widget to redraw.
 */
package com.pelrara.StatusSaver.forWhatsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.model.Language;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
    List<Language> items;
    LayoutInflater inflater;

    public ItemAdapter(Activity activity, List<Language> items) {
        this.items = items;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it show up on the next
     * redraw.
     */
    public void updateItems(List<Language> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its child
        // lookups are cached once in the holder.
        if (view == null) {
            view = inflater.inflate(R.layout.lang_view_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_user_name);
            holder.checkBox = (ImageView) view.findViewById(R.id.iv_check_box);
            holder.flagView = (ImageView) view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Language item = items.get(i);
        holder.nameView.setText(item.getName());
        holder.flagView.setImageResource(item.getFlag());

        // Both branches set the background, so a recycled row never keeps the previous item's
        // mark.
        if (items.get(i).isChecked()) {
            holder.checkBox.setBackgroundResource(R.mipmap.check);
        } else {
            holder.checkBox.setBackgroundResource(R.mipmap.ucheck);
        }

        return view;
    }

    class ViewHolder {
        TextView nameView;
        ImageView flagView;
        ImageView checkBox;
    }

}
