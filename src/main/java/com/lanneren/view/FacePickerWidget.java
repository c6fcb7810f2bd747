/*
 * Builds a popup that holds a grid of faces, one ModelFace per entry of
 * Emojicon_ImageArray.image_data_png, each with its index, drawable id and file name, all fed to
 * one AdapterFaceGrid. A face selection goes to the listener set on that adapter. show and hide
 * only move the popup, and the grid is built once in the constructor.
 */
package com.lanneren.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lanneren.R;
import com.lanneren.adapter.AdapterFaceGrid;
import com.lanneren.bean.ModelFace;
import com.lanneren.util.Emojicon_ImageArray;

import java.util.ArrayList;
import java.util.List;

/** The face panel: a grid of every face, shown below the editor. */
public class FacePickerWidget {
	private PopupWindow popup;
	private AdapterFaceGrid adapter;

	public FacePickerWidget(Activity activity) {
		View panel = activity.getLayoutInflater().inflate(R.layout.pop_face_panel, null);
		adapter = new AdapterFaceGrid(activity);
		List<ModelFace> faces = new ArrayList<ModelFace>();
		for (int i = 0; i < Emojicon_ImageArray.image_data_png.length; i++) {
			String file = Emojicon_ImageArray.image_data_png[i];
			// The loop index is the face's id, so each id matches the position of its file in
			// image_data_png and in the grid.
			faces.add(new ModelFace(i, getFaceResId(activity, file), file));
		}
		adapter.setList(faces);
		((GridView) panel.findViewById(R.id.gv_face)).setAdapter(adapter);
		// The popup spans the full width and takes its height from the panel's content.
		popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnFaceSelectedListener(AdapterFaceGrid.OnFaceSelectedListener listener) {
		adapter.setOnFaceSelectedListener(listener);
	}

	public void show(View anchor) {
		// The popup is placed at the bottom of the anchor's window, not beside the anchor; the
		// anchor only supplies the window.
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		popup.dismiss();
	}

	/** The drawable of a face file name such as "emoji_1f604.png". */
	public static int getFaceResId(Context context, String fileName) {
		// Stripping ".png" gives the drawable name, which is looked up in this package;
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(fileName.replace(".png", ""), "drawable",
				context.getPackageName());
	}
}
