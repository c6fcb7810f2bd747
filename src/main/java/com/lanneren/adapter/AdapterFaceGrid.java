/*
 * Fills an emoji grid from ModelFace items, one ImageView per cell showing the item's resource id.
 * A click on a cell passes that ModelFace to the registered OnFaceSelectedListener.
 */
package com.lanneren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanneren.R;
import com.lanneren.bean.ModelFace;

/**
 * 表情GridView适配器
 *
 */
public class AdapterFaceGrid extends AdapterBase<ModelFace> {

	public AdapterFaceGrid(Context pContext) {
		super(pContext);
	}

	private OnFaceSelectedListener mListener;

	public void setOnFaceSelectedListener(OnFaceSelectedListener pListener) {
		mListener = pListener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _ViewHolder;
		if (convertView == null) {
			_ViewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_face, null);
			_ViewHolder.mFace = (ImageView) convertView
					.findViewById(R.id.faceItem);
			convertView.setTag(_ViewHolder);

		} else {
			_ViewHolder = (ViewHolder) convertView.getTag();
		}

		final ModelFace face = getItem(position);
		_ViewHolder.mFace.setImageResource(face.getResId());
		// The listener is read when the cell is bound, so setOnFaceSelectedListener must be called
		// before the grid draws; cells bound earlier keep whatever click listener they had before.
		if (mListener != null) {
			_ViewHolder.mFace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onFaceSelected(face);
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView mFace;
	}

	public interface OnFaceSelectedListener {
		public void onFaceSelected(ModelFace pFace);
	}
}
