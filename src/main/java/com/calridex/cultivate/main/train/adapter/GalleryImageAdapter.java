/*
 * getCount reports an effectively endless length whenever there is data, and getItem folds each
 * position back into the shared list. getView builds a new NetworkImageView for every call, loads
 * it through HttpClient, and falls back to a default background when the banner has no image URL.
 */
package com.calridex.cultivate.main.train.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.main.train.model.BannerData;

import java.util.ArrayList;

/**
 * 首页轮播图适配器。无限循环：有数据时条目数为 Integer.MAX_VALUE，位置按 position % size 取图。
 * 保留调用方传入的列表引用，调用方追加数据后 notifyDataSetChanged 即可。
 */
public class GalleryImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BannerData> bannerList;
    private HttpClient httpClient;

    public GalleryImageAdapter(Context context, ArrayList<BannerData> bannerList) {
        this.mContext = context;
        this.bannerList = bannerList;
        httpClient = new HttpClient(context);
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list means the Gallery never calls getItem, which would
        // otherwise take a modulo by zero.
        return bannerList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // For example, with 3 banners, position 7 shows banner 1.
        return bannerList.get(position % bannerList.size());
    }

    @Override
    public long getItemId(int position) {
        // The ID is the raw position, not the banner index, so positions 1 and 4 of a three-item
        // list get different IDs for the same banner.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is made for every position, so no earlier image
        // request is carried over to a reused view.
        NetworkImageView imageView = new NetworkImageView(mContext);
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = ((BannerData) getItem(position)).getImgUrl();
        // A null or empty URL skips the network load and shows the bundled default image instead.
        if (!TextUtils.isEmpty(imgUrl)) {
            httpClient.setImageRes(imgUrl, imageView);
        } else {
            imageView.setBackgroundResource(R.mipmap.bg_default);
        }
        return imageView;
    }
}
