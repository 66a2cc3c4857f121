/*
 * Binds a list of IntroSection pages to RecyclerView cells, each showing an image, an icon, a
 * title and a subtitle. The previous, next and finish buttons forward to methods of the public
 * PurchaseActivity field, so that field must be set before any button is tapped. Only the last
 * page shows the finish container, and on the first page the previous button is dimmed and does
 * nothing.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.model.IntroSection;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.util.List;

public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.ViewHolder> {

    private LayoutInflater mInflater;
	private List<IntroSection> items;
	private Context context;
    /**
     * Receives the navigation calls; the constructor leaves it null, so the caller assigns it.
     */
    public PurchaseActivity activity;
    
    
    public IntroAdapter(Context context, List<IntroSection> items) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
		this.items = items;
    }
    
    /**
     * Replaces the list and redraws every cell, which also moves the finish container to the new
     * last page.
     */
    public void setItems(List<IntroSection> items) {
    	this.items = items;
    	notifyDataSetChanged();
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_intro, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    
    /**
     * These listeners are created once and shared by every cell, since they need no state from the
     * cell.
     */
    private OnClickListener previousListener = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		activity.previous();
    	}
    };
    
    private OnClickListener nextListener = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		activity.next();
    	}
    };
    
    private OnClickListener doneListener = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		activity.done(v);
    	}
    };
    
    // binds the data to the view and textview in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IntroSection section = items.get(position);
    	UserInterfaceUtils.safeSetImage(context, holder.image, section.imageUrl, false);
    	UserInterfaceUtils.safeSetImage(context, holder.icon, section.iconUrl, false);
    	holder.title.setText(section.title);
    	holder.item = section;
    	holder.subtitle.setText(section.subtitle);
    	
    	// With four sections, only position 3 shows the finish container.
    	holder.finishContainer.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
    	holder.finishButton.setText(section.buttonText);
    	
		holder.nextButton.setOnClickListener(nextListener);
		// On the first page the previous button gets no listener and half opacity, which marks it
		// as disabled.
		holder.previousButton.setOnClickListener(position == 0 ? null : previousListener);
    	holder.previousButton.setAlpha(position == 0 ? 0.5f : 1f);
    	
    	holder.finishButton.setOnClickListener(doneListener);
        
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return items.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
    	ImageView image;
    	TextView title;
    	TextView subtitle;
    	View previousButton;
    	View nextButton;
    	View finishContainer;
    	Button finishButton;
    	IntroSection item;
    	
        /**
         * The views are looked up once per holder, so binding a recycled cell does not search its
         * layout again.
         */
        ViewHolder(View itemView) {
            super(itemView);
        	icon = itemView.findViewById(R.id.IntroIcon);
        	image = itemView.findViewById(R.id.IntroImage);
        	title = itemView.findViewById(R.id.IntroTitle);
        	subtitle = itemView.findViewById(R.id.IntroSubTitle);
        	previousButton = itemView.findViewById(R.id.IntroPreviousButton);
        	nextButton = itemView.findViewById(R.id.IntroNextButton);
        	finishContainer = itemView.findViewById(R.id.IntroFinishContainer);
        	finishButton = itemView.findViewById(R.id.IntroFinishButton);
        }

        @Override
        public void onClick(View view) {
        }
    }

}
