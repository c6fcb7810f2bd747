/*
 * Generic BaseAdapter that keeps items in its own ArrayList and leaves only getView to subclasses.
 * Subclasses read rows through getItem, and getLayoutInflater gives them an inflater built once
 * from the constructor's context. The list-changing methods that take a list or item notify
 * observers themselves; setItem, remove and removeAll leave that call to the caller.
 */
package com.lanneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<T> extends BaseAdapter {
	private List<T> mListItems;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	/**
	 * The delegated constructor already sets an empty list through setList(null); the assignment
	 * below replaces it with another empty list.
	 */
	public AdapterBase(Context pContext) {
		this(pContext, null);
		mListItems = new ArrayList<>();
	}

	public AdapterBase(Context pContext, List<T> pList) {
		this.mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		setList(pList);
	}

	@Override
	public int getCount() {
		return this.mListItems.size();
	}

	@Override
	public T getItem(int position) {
		return this.mListItems.get(position);
	}

	/**
	 * Changes the backing list without notifyDataSetChanged; callers must notify for the view to
	 * update.
	 */
	public T setItem(int position, T object) {
		T message = this.mListItems.set(position, object);
		return message;
	}

	/**
	 * Removes by equality, not by index, so with duplicates the first equal element goes, which
	 * may sit before position. No observers are notified.
	 */
	public T remove(int position) {
		T message = getItem(position);
		this.mListItems.remove(message);
		return message;
	}

	public void removeAll()
	{
		this.mListItems.removeAll(mListItems);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	/**
	 * Copies the given list, so later changes to pList do not reach the adapter; null gives an
	 * empty list.
	 */
	public void setList(List<T> pList) {
		if (pList != null) {
			mListItems = new ArrayList<>(pList);
		} else {
			mListItems = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored, but observers are still notified.
	 */
	public void addList(List<T> pList) {
		if (pList != null) {
			mListItems.addAll(pList);
		}
		notifyDataSetChanged();
	}

	public void addObjectBefore(T pObject) {
		if (pObject != null) {
			mListItems.add(0,pObject);
		}
		notifyDataSetChanged();
	}

	public void addObjectSuffix(T pObject) {
		if (pObject != null) {
			mListItems.add(pObject);
		}
		notifyDataSetChanged();
	}

	public void deleteItem(T pItem) {
		mListItems.remove(pItem);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; changing it bypasses notifyDataSetChanged.
	 */
	public List<T> getList() {
		return mListItems;
	}

	protected Context getContext() {
		return mContext;
	}

	protected LayoutInflater getLayoutInflater() {
		return mLayoutInflater;
	}
}
