/*
 * Adapter for a fixed grid of nine cells built from a list of RecommendApp entries. getView fills
 * one cell per list entry and blanks any cell past the end of the list. An entry whose appid is
 * "0" takes its icon from the PackageManager by package name and can show a tick. Any other entry
 * shows an install badge and a remote icon from AsyncImageLoader. Views are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.ixrabex.spirit.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.util.Map;

public class AppsAdapter extends BaseAdapter {
	private LayoutInflater mFactory;
	private PackageManager pkgmanager;
	public List<RecommendApp> list;
	private AsyncImageLoader imageLoader;
	private boolean showTick;
	private Map<String, String> appCache;

	public AppsAdapter(Context context, boolean showTick,
			Map<String, String> appCache, LayoutInflater mFactory,
			PackageManager pkgmanager, List<RecommendApp> list) {
		this.mFactory = mFactory;
		this.pkgmanager = pkgmanager;
		this.list = list;
		this.showTick = showTick;
		this.appCache = appCache;
		imageLoader = new AsyncImageLoader(context);

	}

	@Override
	public int getCount() {
		// The count is fixed at nine whatever the list size, so the grid always has nine cells and
		// getView blanks the extra ones.
		return 9;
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
			convertView = mFactory.inflate(R.layout.apps_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Recycled views may still show a tick from an earlier position, so it is hidden first and
		// shown again only when it applies.
		vh.tickIcon.setVisibility(View.GONE);
		if (position < list.size()) {
			RecommendApp app = list.get(position);
			vh.appIcon.setVisibility(View.VISIBLE);
			// Clears the white background that the empty-cell branch sets, in case this view was
			// recycled from an empty cell.
			convertView.setBackgroundDrawable(null);
			if (app.getAppid() != null && app.getAppid().equals("0")) {
				try {
					vh.appIcon.setBackgroundDrawable(pkgmanager
							.getApplicationIcon(app.getPack()));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// A tick appears only when ticks are enabled and appCache has a key for this
				// package.
				if (showTick && appCache.containsKey(app.getPack())) {
					vh.tickIcon.setVisibility(View.VISIBLE);
				}
				vh.installIcon.setVisibility(View.GONE);
			} else {
				vh.installIcon.setVisibility(View.VISIBLE);
				vh.tickIcon.setVisibility(View.GONE);
				try {
					// A non-null return is shown at once as the image bitmap, while the callback
					// sets the loaded image as the view's background instead.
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
			}
			vh.appName.setText(new StringBuilder().append(app.getName()));
		} else {
			// INVISIBLE rather than GONE, so an empty cell keeps the icon's space and matches the
			// size of filled cells.
			vh.appIcon.setVisibility(View.INVISIBLE);
			vh.installIcon.setVisibility(View.GONE);
			vh.appName.setText("");
			convertView.setBackgroundColor(Color.WHITE);

		}
		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so recycled views skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {

		public ImageView appIcon;
		public ImageView installIcon;
		public ImageView tickIcon;
		public View coverIcon;
		public TextView appName;

		public ViewHolder(View convertView) {
			appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
			installIcon = (ImageView) convertView.findViewById(R.id.installIcon);
			tickIcon = (ImageView) convertView.findViewById(R.id.tickIcon);
			appName = (TextView) convertView.findViewById(R.id.appName);
			coverIcon = convertView.findViewById(R.id.coverIcon);
		}
	}

}
