/*
 * Adds watermark images, loaded by URL with Volley, as children of a container. Each image is
 * tagged with the prefix plus its location and URL, so one location and URL pair is added only
 * once. show, hide and remove act on every child whose tag starts with the prefix. Images are
 * placed with RelativeLayout rules, so the corner placement takes effect in a RelativeLayout
 * container. addWatermark leaves all watermarks hidden until show is called.
 */
package com.letv.universal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.leutils.PxUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lecloud.volley.toolbox.image.ImageCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能描述：水印控件
 * 使用方法：addWatermark
 * </pre>
 */

public class Watermark {
	private final String TAG_PREFIX = "watermark";
	private Context context;
	private ViewGroup viewGroup;
	private RequestQueue mRequestQueue;
	private ImageLoader imageLoader;


	public Watermark(Context context, ViewGroup viewGroup) {
		this.context = context;
		this.viewGroup = viewGroup;
		mRequestQueue = Volley.newRequestQueue(context);
		// Images load through this view-independent queue and the cache returned by
		// ImageCacheUtil.getInstance().
		imageLoader = new ImageLoader(mRequestQueue, ImageCacheUtil.getInstance());

	}

	/**
	 * 水印添加-从Url读取水印图片
	 * @param location
	 * @param url
	 */

	public void addWatermark(int location, String url) {
		// For example location 2 and URL u give the tag "watermark2u"; the same URL at another
		// corner counts as a different watermark.
		String watermarkTag = TAG_PREFIX + location + url; //含具体Url
		boolean isTagExist = contain(watermarkTag, viewGroup);
		if (!isTagExist) {
			NetworkImageView networkImageView = new NetworkImageView(context);
			networkImageView.setImageUrl(url, imageLoader);
			networkImageView.setLayoutParams(setWatermarkLocation(location, url));
			networkImageView.setTag(watermarkTag);
			viewGroup.addView(networkImageView);
		}
		// Runs even when nothing new was added, so every watermark, old or new, ends up GONE.
		hide();
	}


	/**
	 * 判断ViewGroup中是否含有该view
	 *
	 * @param tag
	 * @param viewGroup
	 * @return
	 */
	private boolean contain(String tag, ViewGroup viewGroup) {
		boolean result = false;

		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View tempView = viewGroup.getChildAt(i);
			// Tags are compared with equals, so only String tags can match.
			if (tag != null && tag.equals(tempView.getTag())) {//判断View tag值与带具体位置及地址的tag相等时即为之前位置已存水印
				result = true;
				break;
			}
		}
		return result;

	}

	/**
	 * RelativeLayout 设置水印位置
	 *
	 * @param location
	 * @return
	 */
	private RelativeLayout.LayoutParams setWatermarkLocation(int location, String url) {
		// Every watermark gets the same fixed 40x26 dp box, whatever the image size.
		int width = PxUtils.dip2px(context, 40);
		int height = PxUtils.dip2px(context, 26);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// A location outside 1 to 4 adds no alignment rule, so the image keeps RelativeLayout's
		// default top-left placement.
		switch (location) {
			case 1: //左上角
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 2: //右上角
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 3: //左下角
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case 4: //右下角
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
		}
		// The same 40 dp inset on all four sides, so the image sits away from whichever corner it
		// is aligned to.
		int margin = PxUtils.dip2px(context, 40);
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
		layoutParams.topMargin = margin;
		layoutParams.bottomMargin = margin;
		return layoutParams;
	}

	/**
	 * 显示所有水印
	 */
	public void show() {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View tempView = viewGroup.getChildAt(i);
			// Matching is by prefix only, so any other child whose tag text starts with
			// "watermark" is shown too.
			if (tempView.getTag() != null && tempView.getTag().toString().startsWith(TAG_PREFIX)) {
				tempView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏所有水印
	 */
	public void hide() {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View tempView = viewGroup.getChildAt(i);
			if (tempView.getTag() != null && tempView.getTag().toString().startsWith(TAG_PREFIX)) {
				tempView.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * 释放所有水印
	 */
	public void remove() {
		// Views are collected first and removed afterwards, because removing while indexing would
		// shift later children down and skip some of them.
		List<View> viewList = new ArrayList<View>();
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View tempView = viewGroup.getChildAt(i);
			if (tempView.getTag() != null && tempView.getTag().toString().startsWith(TAG_PREFIX)) {
				viewList.add(tempView);
			}
		}
		for (int j = 0; j < viewList.size(); j++) {
			viewGroup.removeView(viewList.get(j));
		}
	}
}
