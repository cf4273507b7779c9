/*
 * Adapter for a fixed row of four recommendation cells built from a list of RecommendApp entries.
 * Each cell within the list size gets a remote icon from AsyncImageLoader, a name and, for most
 * packages, an install badge. Cells past the end of the list are blanked. Views are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.ixrabex.spirit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrabex.spirit.R;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.utils.AsyncImageLoader;

import java.util.List;

public class RecommendsAdapter extends BaseAdapter {
	private LayoutInflater mFactory;
	public List<RecommendApp> list;
	private AsyncImageLoader imageLoader;

	public RecommendsAdapter(Context context, LayoutInflater mFactory,
			List<RecommendApp> list) {
		this.mFactory = mFactory;
		this.list = list;
		imageLoader = new AsyncImageLoader(context);

	}

	@Override
	public int getCount() {
		// Always four cells, so a shorter list leaves blank trailing cells and any entries after
		// the fourth are never shown.
		return 4;
	}

	@Override
	public RecommendApp getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mFactory.inflate(R.layout.recommends_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (position < list.size()) {
			vh.appIcon.setVisibility(View.VISIBLE);
			RecommendApp app = list.get(position);
			try {
				// A non-null return is shown at once as the image bitmap, while the callback sets
				// the loaded image as the view's background.
				Bitmap bitmap = imageLoader.loadDrawable(app.getIcon(),
						vh.appIcon, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {
								BitmapDrawable bd = new BitmapDrawable(
										imageDrawable);
								imageView.setBackgroundDrawable(bd);
							}
						});
				if (bitmap != null) {
					vh.appIcon.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The pack values "market", "wap" and "broadcast" hide the install badge; every other
			// value shows it. getPack() must not be null, or equals throws here.
			if (app.getPack().equals("market")
					|| app.getPack().equals("wap")
					|| app.getPack().equals("broadcast")) {
				vh.installIcon.setVisibility(View.GONE);
			} else {
				vh.installIcon.setVisibility(View.VISIBLE);
			}

			vh.appName.setText(new StringBuilder().append(app.getName()));
		} else {
			// INVISIBLE keeps the icon's space so blank cells stay the same size as filled ones.
			vh.appIcon.setVisibility(View.INVISIBLE);
			vh.installIcon.setVisibility(View.GONE);
			vh.appName.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the cell's child views so a recycled view needs no new lookups.
	 */
	public class ViewHolder {

		public ImageView appIcon;
		public ImageView installIcon;
		public TextView appName;

		public ViewHolder(View convertView) {
			appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
			installIcon = (ImageView) convertView.findViewById(R.id.installIcon);
			appName = (TextView) convertView.findViewById(R.id.appName);
		}
	}

}
