/*
 * Backs a RecyclerView of thumbnail cells whose slots are created empty by setItemCount and filled
 * later, one position at a time, through setThumbnail. Empty slots bind a default drawable, and a
 * positive itemWidth overrides each cell's layout width at bind time.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotec.ivoice.common.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    /**
     * Holds a Bitmap or null per position; null marks a slot whose frame has not arrived yet.
     */
    public List items = new ArrayList();
    // 动态Item宽度（0表示不修改布局中的宽度）
    public int itemWidth = 0;

    public ThumbnailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces every slot with null, so previously delivered bitmaps are dropped and every cell
     * shows the placeholder again.
     */
    public void setItemCount(int count) {
        items.clear();
        for (int i = 0; i < count; i++) {
            items.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置Item宽度（动态计算）
     */
    public void setItemWidth(int width) {
        // Does not notify the adapter, so the width applies only to cells bound afterwards;
        // setting it before setItemCount makes it reach every cell.
        this.itemWidth = width;
    }

    public void setThumbnail(int position, Bitmap bitmap) {
        // Out-of-range positions, such as an index arriving after the count shrank, are ignored;
        // RecyclerView expects notifyItemChanged on the main thread.
        if (position >= 0 && position < items.size()) {
            items.set(position, bitmap);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Bitmap bitmap = (Bitmap) items.get(position);
        
        // 动态设置Item宽度
        if (itemWidth > 0) {
            ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
            // Assumes the thumb ImageView's parent is a LinearLayout; any other parent type makes
            // this cast throw.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbHolder.thumbView.getLayoutParams();
            params.width = itemWidth;
            thumbHolder.thumbView.setLayoutParams(params);
        }
        
        // The placeholder branch matters for recycled holders, which would otherwise keep an
        // earlier position's bitmap.
        if (bitmap != null) {
            ((ThumbViewHolder) holder).thumbView.setImageBitmap(bitmap);
        } else {
            ((ThumbViewHolder) holder).thumbView.setImageResource(R.drawable.bg_afflatus_template_default);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.video_thumb_item_layout, parent, false);
        return new ThumbViewHolder(view);
    }

    public static final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
        }
    }
}
