/*
 * Shows a list of UriTitlePair items as photo cells, loading each item's uri with Glide into the
 * item_photo layout and passing taps to an optional listener.
 */
package permissiondialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.List;

import net.uuapps.ad.R;

/**
 * 图片列表适配器
 * 用于展示图片列表，支持点击事件处理
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private final Context context;
    /**
     * Held by reference, so the caller's later changes show up once the adapter is notified.
     */
    private final List<UriTitlePair> items;
    private OnItemClickListener clickListener;

    /**
     * 图片项点击事件监听器接口
     */
    public interface OnItemClickListener { 
        /**
         * 图片项点击事件
         * @param item 被点击的图片项
         */
        void onItemClick(UriTitlePair item); 
    }
    
    /**
     * 设置图片项点击监听器
     * @param listener 点击事件监听器
     */
    public void setClickListener(OnItemClickListener listener){ 
        clickListener=listener; 
    }

    public PhotoAdapter(Context context,List<UriTitlePair> items){
        this.context=context;
        this.items=items;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the view itself.
        View v= LayoutInflater.from(context).inflate(R.layout.item_photo,parent,false);
        return new PhotoViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        UriTitlePair item=items.get(position);
        // centerCrop fills the cell, cropping images whose shape differs.
        Glide.with(context).load(item.getUri()).centerCrop().into(holder.photoView);
        // A new click listener is set on each bind so a recycled view reports its current item.
        holder.itemView.setOnClickListener(v -> handleItemClick(item, v));
    }

    private void handleItemClick(UriTitlePair item, View v) {

        // Taps are ignored until setClickListener supplies a listener.
        if(null!=clickListener)
            clickListener.onItemClick(item);
    }

    @Override
    public int getItemCount(){ 
        return items.size(); 
    }

    /**
     * 图片项ViewHolder
     * 包含图片视图组件
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder{
        ImageView photoView;
        public PhotoViewHolder(@NonNull View itemView){
            super(itemView);
            // Looked up once per holder and reused across binds.
            photoView=itemView.findViewById(R.id.iv_photo);
        }

    }
}
