/*
 * RecyclerView adapter that shows ItemEx entries as cards with a photo, display name, price and
 * description. The photo is the first name in the item's "___"-separated photos string, added to a
 * fixed upload base path and loaded with Picasso. Tapping the photo, the name or the share button
 * opens ItemExDetailActivity with the item id under "ItemId". Each card's views are looked up once
 * in ItemViewHolder and reused across binds.
 */
package com.selrilia.smartshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.activity.ItemExDetailActivity;
import com.selrilia.smartshop.model.ItemEx;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemExListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ItemEx> followList;
    /**
     * Base path for item images. Photo file names are appended directly, so it must end with a
     * slash.
     */
    private final String URL_PATH = "https://store.shop.example/online-store/uploads/items/";
    private Activity activity;

    public ItemExListAdapter(Activity sActivity, ArrayList<ItemEx> resultList) {
        this.followList = resultList;
        this.activity = sActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ex_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;
        // The context comes from the bound view and is used for both image loading and starting
        // the detail activity.
        final Context context = mItemViewHolder.itemView.getContext();

        String imageName = followList.get(position).getPhotos();
        // "a.jpg___b.jpg" splits into ["a.jpg", "b.jpg"] and only "a.jpg" is loaded. An empty
        // photos string splits into one empty element, which loads the bare base path. Only a
        // string made entirely of separators gives length 0 and skips loading.
        String[] items = imageName.split("___");

        if (items.length > 0) {
            String img = URL_PATH + items[0];
            // resize plus centerInside scales the image to fit within 600x600 while keeping its
            // aspect ratio.
            Picasso.with(context).load(img).resize(600, 600).centerInside().into(mItemViewHolder.photo);

        }

        mItemViewHolder.name.setText(followList.get(position).getDisplayName());
        mItemViewHolder.price.setText(followList.get(position).getPrice());
        mItemViewHolder.description.setText(followList.get(position).getDescription());

        //open item detail
        mItemViewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ItemExDetailActivity.class);
                // Click handlers use the position captured at bind time, so the list must not be
                // reordered without notifying the adapter to rebind.
                intent.putExtra("ItemId", followList.get(position).getItemId());
                context.startActivity(intent);
            }
        });
        mItemViewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ItemExDetailActivity.class);
                intent.putExtra("ItemId", followList.get(position).getItemId());
                context.startActivity(intent);
            }
        });

        // The share button opens the same detail screen as the photo and name. No sharing happens
        // in this adapter.
        mItemViewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ItemExDetailActivity.class);
                intent.putExtra("ItemId", followList.get(position).getItemId());

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is taken live from followList, so changes to that list must be followed by
        // an adapter notification.
        return followList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the card's child views once per inflated layout, so onBindViewHolder does not repeat
     * findViewById calls.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView followerListItemCardView;
        ImageView photo;
        TextView name;
        TextView price;
        TextView description;
        Button shareBtn;

        public ItemViewHolder(View view) {
            super(view);
            followerListItemCardView = (CardView) view.findViewById(R.id.follow_list_item_cv);
            photo = (ImageView) view.findViewById(R.id.photo);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            description = (TextView) view.findViewById(R.id.description);
            shareBtn = (Button) view.findViewById(R.id.btn_share_item);

        }
    }
}
