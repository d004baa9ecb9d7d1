/*
 * Shows a list of AppNotice items as rows with a rounded image, a title cut to a fixed length and
 * a creation date. getView reuses rows through a ViewHolder kept in the row's tag, sets a default
 * picture and then asks AsyncImageLoader for the image at the notice's path. The image view is
 * tagged with that path, so the loader's callback finds it in the owning ListView by tag and only
 * updates a row that still shows the same notice. The list object is shared with its owner, which
 * adds or clears items directly and then notifies the adapter.
 */
package net.ralrivel.project.familycamp.function.newdiscovery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.libs.widget.AsyncImageLoader;

/**
 * 发现页列表适配器
 *
 * @ClassName NewDiscoveryAdapter
 */

public class NewDiscoveryAdapter extends BaseAdapter {

    private Context mcontext;
    private List<AppNotice> mNewList;
    /**
     * ListView the rows live in; the image callback searches it by tag, so it must be the view
     * this adapter is set on.
     */
    private ListView lv;

    public NewDiscoveryAdapter(Context context, List<AppNotice> mNewList,
                               ListView lv) {
        this.mcontext = context;
        this.mNewList = mNewList;
        this.lv = lv;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must call notifyDataSetChanged
     * afterwards.
     */
    public List<AppNotice> getmNewList() {
        return mNewList;
    }

    public void setmNewList(LinkedList<AppNotice> mNewList) {
        this.mNewList = mNewList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        AppNotice entity = mNewList.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
        // A recycled row without a ViewHolder tag is handled like a missing row, and a fresh one
        // is inflated.
        if (view == null || ((ViewHolder) view.getTag()) == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.new_discovery_listview_item, null);
            holder.appImageView = (RoundedImageView) view.findViewById(R.id.image_View_1);
            holder.title = (TextView) view.findViewById(R.id.text_View_1);
            holder.releaseTime = (TextView) view.findViewById(R.id.text_View_2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.releaseTime.setText(sdf.format(entity.getCreateTime()));

        String title = entity.getTitle();
        // Titles over 32 characters keep their first 30 plus an ellipsis, e.g. a 40-character
        // title shows 30 characters and "..."; a title of exactly 32 is shown whole.
        if (entity.getTitle().length() > 32) {
            title = entity.getTitle().substring(0, 30) + "...";
        }
        holder.title.setText(title);
        // The placeholder is set first, so a recycled row does not keep the previous notice's
        // picture while the new one loads.
        holder.appImageView.setImageDrawable(mcontext.getResources().getDrawable(
                        R.drawable.newdiacovery_default_img));
        // Tagging with the path links this view to the pending load; a later getView for another
        // notice overwrites the tag.
        holder.appImageView.setTag(entity.getImagePath());
        //异步获取圆形图片资源
        AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance(mcontext);
        Drawable drawable =
                asyncImageLoader.loadDrawable(entity.getImagePath(),
                        new AsyncImageLoader.ImageCallback() {

                            @Override
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl, Object object) {
                                // Looks the view up by URL instead of holding holder.appImageView,
                                // so a row reused for another notice carries a new tag, is not
                                // found and keeps its own image; null means no view in the list
                                // carries that URL.
                                RoundedImageView iv = (RoundedImageView)lv.findViewWithTag(imageUrl);
                                if (iv != null) {
                                    iv.setImageDrawable(imageDrawable);
                                }
                            }
                        }, null);
        // A drawable returned directly by loadDrawable replaces the placeholder right away instead
        // of waiting for the callback.
        if (drawable != null) {
            holder.appImageView.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mNewList.size();
    }

    @Override
    public AppNotice getItem(int position) {
        return mNewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as id, so an id refers to a different notice after the list is cleared
        // or refilled.
        return position;
    }

    public static class ViewHolder {
        RoundedImageView appImageView;
        TextView title;
        TextView releaseTime;
    }
}
