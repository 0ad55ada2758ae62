/*
 * Builds each row of the video view of the local-file list. Each row has a thumbnail, a text label
 * derived from the file path, and a selection mark. Rows are inflated once and then reused through
 * a tagged holder. The superclass supplies the items, edit mode and per-position selection; this
 * class binds them to views and asks BaseImageLoader for the thumbnail.
 */
package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.logic.utility.TimeUtils;
import com.mm.common.baseClass.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyVideoAdapter extends StickyLocalAdapter {
	Context mContext;
	DisplayImageOptions mDefaultOptions;
	DisplayImageOptions mResetOptions;

	public StickyVideoAdapter(Context context, ArrayList<String> localPathList,
			ArrayList<String> nameList) {
		super(context, localPathList, nameList);
		mContext = context;
		// Both option sets show localfile_body_dav_n when a thumbnail cannot be loaded. They also
		// cache in memory and decode as RGB_565. mResetOptions additionally blanks the view before
		// loading.
		mDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.localfile_body_dav_n)
		.cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		mResetOptions = new DisplayImageOptions.Builder()
		.cloneFrom(mDefaultOptions)
		.resetViewBeforeLoading()
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean reset = false;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.localfile_video_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
		if(getEditMode()){
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setSelected(isItemSelected(position));
			// The label's selected state follows the check mark in edit mode. Outside edit mode it
			// is forced off, so a recycled row does not keep an earlier highlight.
			holder.text.setSelected(isItemSelected(position));
		}else{
			holder.check.setVisibility(View.GONE);
			holder.text.setSelected(false);
		}
		String path = getItem(position);
		// The label is not the raw path but whatever TimeUtils.getTimeFromPath extracts from it.
		path = TimeUtils.getTimeFromPath(path);
		holder.text.setText(path);

		// A new holder has a null url, so the first bind always uses mResetOptions. After that,
		// only a change of path clears the old thumbnail before the new one loads. A rebind to the
		// same path leaves the current image in place with mDefaultOptions.
		if(!getItem(position).equals(holder.url))
			reset = true;
		holder.url = getItem(position);
		try {
			BaseImageLoader.display(mContext, holder.image, getItem(position), reset?mResetOptions:mDefaultOptions);
        }catch (OutOfMemoryError oome){
        }

		return convertView;
	}

	/**
	 * Stored as the row's tag. url is the path last requested for this row's image view.
	 */
	class ViewHolder {
		ImageView image;
		ImageView check;
		TextView text;
        String url;
	}

}
