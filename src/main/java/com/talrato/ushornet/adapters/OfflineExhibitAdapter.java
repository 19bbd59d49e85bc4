/*
 * Binds a list of ExhibitorsListItem to a RecyclerView, one TextView cell per item showing its
 * name. The constructor keeps the caller's list by reference, so getItemCount and onBindViewHolder
 * always read that same list. Changes to it appear only after the adapter is notified.
 */
package com.talrato.ushornet.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.ushornet.R;
import com.talrato.ushornet.models.items.ExhibitorsListItem;

import java.util.List;

/** The exhibit grid of OfflineExhibitList: one cell per exhibit, showing its name. */
public class OfflineExhibitAdapter extends RecyclerView.Adapter<OfflineExhibitAdapter.ViewHolder> {

    private final Context context;
    private final List<ExhibitorsListItem> items;

    public OfflineExhibitAdapter(Activity activity, Context context, List<ExhibitorsListItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of exhibit_item must itself be a TextView, because it is cast. With
        // attachToRoot true, inflate would return the parent instead, and the cast would fail;
        // RecyclerView attaches the cell itself.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.exhibit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1. A null name shows as empty
        // text.
        holder.name.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cell's root view is the TextView itself, so binding needs no view lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
