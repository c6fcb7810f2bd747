/*
 * List fragment built on BaseFrament: setConvertView inflates common_frag into view, and
 * findViewById, which must run after it, looks up common_lv; the listener, data and callback hooks
 * are left empty.
 */
package com.lanneren.fragment;

import android.view.LayoutInflater;
import android.widget.ListView;

import com.lanneren.R;
import com.lanneren.base.BaseFrament;

public class CommonFragment extends BaseFrament {
	private ListView common_lv;

	@Override
	protected void setConvertView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.common_frag,null);
	}

	@Override
	protected void findViewById() {
		common_lv = (ListView) view.findViewById(R.id.common_lv);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initDate() {
		
	}
	
	@Override
	public void callBackListData() {
	}
	
}
