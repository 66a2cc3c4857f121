/*
 * RecyclerView adapter that binds ExerciseEquipment entries into rows. Entries whose id is "jd",
 * in any case, get a bundled drawable and fixed text, while the others load their image URL and
 * use their own title. Only the first row shows the top spacer, and only the last row hides its
 * separator. Taps on a row through the ViewHolder, or item clicks through onItemClick, both route
 * to showEquipment.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.model.ExerciseEquipment;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.ViewHolder> implements AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;

    private Context context;
    /**
     * Held by reference. setItems replaces it and redraws every row, because notifyDataSetChanged
     * carries no per-item detail.
     */
    private List<ExerciseEquipment> items;

    public EquipmentAdapter(Context context, List<ExerciseEquipment> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = data;
    }

    public void setItems(List<ExerciseEquipment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_equipment, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExerciseEquipment ex = items.get(position);

        // The literal is the receiver, so a null id simply fails the match and falls through to
        // loading the remote image.
        if ("jd".equalsIgnoreCase(ex.id)) {
            holder.image.setImageResource(R.drawable.jd_black);
        } else {
            UserInterfaceUtils.safeSetImage(context, holder.image, ex.imageUrl, false);
        }
        holder.title.setText("jd".equalsIgnoreCase(ex.id) ? "JD Sports" : "Equipment");
        // Stores the item bound to this holder, so a click reports the entry the row currently
        // shows even after recycling.
        holder.equipment = ex;
        // For example, with three items only position 0 shows the spacer.
        holder.spacer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.subtitle.setText("jd".equalsIgnoreCase(ex.id) ? "Get the look" : ex.title);
        // With three items, positions 0 and 1 keep their separator and position 2, the last one,
        // hides it.
        holder.separator.setVisibility(position == (items.size()-1) ? View.GONE : View.VISIBLE);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return items.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView title;
        TextView subtitle;
        View spacer;
        View separator;


        ExerciseEquipment equipment;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ClassRowImage);
            title = itemView.findViewById(R.id.ClassRowTitle);
            subtitle = itemView.findViewById(R.id.ClassRowSubTitle);
            spacer = itemView.findViewById(R.id.HeaderSpace);
            separator = itemView.findViewById(R.id.ClassRowSeparator);
            // The whole row view is clickable, not just the image or the text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the item stored at the last bind rather than a position lookup.
            showEquipment(equipment);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly, with no header offset.
        showEquipment(items.get(position));
    }

    protected void showEquipment(ExerciseEquipment equipment) {

    }
}
