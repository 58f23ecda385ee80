/*
 * Supplies ViewPager pages that each show one picture file in a zoomable LargeImageView and report
 * taps through an optional listener. The file list is the caller's own list, so the caller changes
 * the pages by changing that list and calling notifyDataSetChanged. Each page's view is itself the
 * key object that ViewPager tracks, which is why isViewFromObject compares identity and
 * destroyItem removes the same view.
 */
package com.brinoto.yzzk.ui.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brinoto.yzzk.R;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends PagerAdapter {

    private List<File> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PictureAdapter(List<File> data) {
        this.data = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_detail_image, container, false);

        LargeImageView largeImageView = root.findViewById(R.id.largeImageView);
        // The image is decoded from the file at this position in the shared list.
        largeImageView.setImage(new FileBitmapDecoderFactory(data.get(position)));

        largeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
            @Override
            public float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale) {
                return suggestMaxScale;
            }

            @Override
            public float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale) {
                // The suggested maximum zoom is kept, while the minimum is pinned at 1.0, so a
                // picture cannot be zoomed out below scale 1.
                return 1.0f;
            }
        });

        largeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps are ignored while none is set.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });

        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages rather than an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
