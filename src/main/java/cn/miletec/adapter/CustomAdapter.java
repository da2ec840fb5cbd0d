/*
 * Generic BaseAdapter base for lists whose rows all use one layout. getView gets or creates a
 * CustomHoldView for the row and hands it, with the item, to the subclass's convert. The data
 * helpers edit the backing list in place and then call notifyDataSetChanged so the list view
 * redraws.
 */
package cn.miletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CustomAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Stored by reference, so the caller's list and this adapter see every add, clear and remove
	 * made by either side.
	 */
	List<T> mDatas;
	protected final int mItemLayoutId;
	private int imageImageOnFailId;
	private boolean loadImageFromUrl=false;
	
	public CustomAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		mItemLayoutId = itemLayoutId;
	}
	
	@Override
	public int getCount()
	{
		// A null list shows as an empty list.
		return mDatas == null ? 0 : mDatas.size();
	}
	
	@Override
	public T getItem(int position)
	{
		return mDatas == null ? null : mDatas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CustomHoldView viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position),position);
		return viewHolder.getConvertView();
	}
	
	
	private CustomHoldView getViewHolder(int position, View convertView, ViewGroup parent)
	{
		// The failure-image holder is used only when setLoadImageFromUrl(true) and a positive id
		// were both set. Holders persist inside recycled views, so these setters must run before
		// rows are first created.
		if(loadImageFromUrl&&imageImageOnFailId>0)
			return CustomHoldView.get(mContext, convertView, parent, mItemLayoutId, position,imageImageOnFailId);
		else
		return CustomHoldView.get(mContext, convertView, parent, mItemLayoutId, position);
}
	
	/**
	 * 功能描述: 上拉加载更多
	 */
	public void addMore(List<T> t){
		if(t !=null){
			mDatas.addAll(t);
			notifyDataSetChanged();
		}
	}
	/**
	 * 功能描述: 获取数据
	 */
	public List<T> GetData(){
		return mDatas;
	}
	/**
	 * 功能描述: 清除数据
	 */
	public void Clear(){
		if(mDatas!=null&&!mDatas.isEmpty()){
			mDatas.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 功能描述: 重置数据
	 */
	public void resetData(List<T> list){
		Clear();
		if(list!=null){
			// Clear has just emptied the list, so inserting at index 0 amounts to replacing the
			// whole contents.
			mDatas.addAll(0,list);
			notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * 功能描述: 添加信息项
	 */
	public void addone(T t){
		if(mDatas!=null){
			// New items go to the top of the list, not the end.
			mDatas.add(0,t);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 功能描述: 删除信息项
	 */
	public void removeItem(int position){
		if(mDatas!=null){
			mDatas.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public abstract void convert(CustomHoldView helper, T item, int position);
	
	public void setImageImageOnFailId(int imageImageOnFailId)
	{
		this.imageImageOnFailId = imageImageOnFailId;
	}
	
	public void setLoadImageFromUrl(boolean loadImageFromUrl)
	{
		this.loadImageFromUrl = loadImageFromUrl;
	}
	
	public void notifyDate(List<T> list)
	{
		// A null or empty list leaves the current data untouched, so this method cannot be used to
		// empty the list.
		if (null != list && list.size() > 0)
		{
			if(mDatas!=null){
				mDatas.clear();
			}
			mDatas.addAll(0, list);
			notifyDataSetChanged();
		}
	}
}
