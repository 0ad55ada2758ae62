/*
 * Builds each row of the photo view of the local-file list. A row is inflated once and then
 * reused. The selection mark shows only in edit mode. The image at the row's position is drawn
 * through BaseImageLoader. Items, edit mode and selection state come from the superclass; this
 * class only binds them to the row's views.
 */
package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyPhotoAdapter extends StickyLocalAdapter {
	/**
	 * 显示图片模式下的ImageAdapter
	 */
	Context mContext;
	/**
	 * Both option sets cache decoded images in memory and decode as RGB_565, which takes two bytes
	 * a pixel instead of the four of ARGB_8888. mResetOptions also clears the view before it
	 * starts loading.
	 */
	DisplayImageOptions mDefaultOptions;
	DisplayImageOptions mResetOptions;

	public StickyPhotoAdapter(Context context, ArrayList<String> localPathList,
			ArrayList<String> nameList) {
		super(context, localPathList, nameList);
		mContext = context;
		 mDefaultOptions = new DisplayImageOptions.Builder()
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.localfile_photo_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.photo_image);
			holder.check = (ImageView) convertView.findViewById(R.id.photo_checked);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
		if(getEditMode()){
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setSelected(isItemSelected(position));
		}else{
			holder.check.setVisibility(View.GONE);
		}

		// A fresh holder's url is null, so equals is false and the first load uses mResetOptions.
		// A recycled row still asked for the same path keeps its current bitmap on screen. A row
		// moved to a new path is blanked first, so the old picture does not linger.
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
	 * Kept in the row's tag so findViewById runs once per inflated row. url records the path the
	 * image view was last asked to show.
	 */
	class ViewHolder {
		ImageView image;
		ImageView check;
        String url;
	}

}
