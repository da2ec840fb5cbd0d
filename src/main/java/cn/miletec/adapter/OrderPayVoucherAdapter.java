/*
 * Backs a list of payment-voucher images that can end with a placeholder cell whose add flag is
 * set. The list passed in is the backing store, and init, addNew, removeLast and the delete button
 * edit it in place. Together they aim to keep that placeholder last while the count is below
 * maxNumber, where -1 means no limit. Editable vouchers get a delete button that removes the item
 * and reports to an optional OnDeleteItemListener. Photos are picked through a PhotoDialog created
 * on first use, and the result is read back with getPhotoImgPath or getPhotoImgUri.
 */
package cn.miletec.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.miletec.main.R;
import cn.miletec.mode.Voucher;
import cn.miletec.tool.HelpFile;
import cn.miletec.tool.HelpString;
import cn.miletec.view.PhotoDialog;
import cn.miletec.view.RecycleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderPayVoucherAdapter extends BaseAdapter {

	private OnDeleteItemListener ondeleteitemlistener;
	/**
	 * -1 means no limit. It must be set before init runs, which is why the second constructor
	 * assigns it first, for the cap to shape the initial list.
	 */
	private int maxNumber = -1;
	private List<Voucher> list;
	private Activity activity;
	private HoldView hold;
	private Voucher voucher;
	private PhotoDialog photoDialog;

	/**
	 * These request codes reach PhotoDialog only when it is first built, so setPhotoRequest has to
	 * be called before the first selectPhoto.
	 */
	private int REQUEST_PHOTO = 1;
	private int REQUEST_PHOTOGRAPH = 2;

	public OrderPayVoucherAdapter(Activity mactivity, List<Voucher> mlist) {
		init(mactivity, mlist);
	}
	public OrderPayVoucherAdapter(Activity mactivity, List<Voucher> mlist,
			int maxNumber) {
		this.maxNumber = maxNumber;
		init(mactivity, mlist);
	}
	public void setOndeleteitemlistener(OnDeleteItemListener ondeleteitemlistener) {
		this.ondeleteitemlistener = ondeleteitemlistener;
	}

	/**
	 * A null list becomes an empty ArrayList. A placeholder is appended when the list is empty, or
	 * when it is unlimited or below maxNumber. Example: with maxNumber 3, three vouchers get no
	 * placeholder, while two get one, making three rows.
	 */
	private void init(Activity mactivity, List<Voucher> mlist) {
		activity = mactivity;
		list = mlist;
		if (list == null) {
			list = new ArrayList<Voucher>();
		}

		if (list.size() > 0) {
			if (maxNumber == -1
					|| (maxNumber != -1 && list.size() < maxNumber)) {
				addLast();
			}
		} else {
			addLast();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		voucher = list.get(position);
		if (view == null) {
			hold = new HoldView();
			view = activity.getLayoutInflater().inflate(
					R.layout.order_submit_item, null);
			hold.order_submit_state = (Button) view
					.findViewById(R.id.order_submit_state);
			hold.order_submit_item = (RecycleImageView) view
					.findViewById(R.id.order_submit_item);
			view.setTag(hold);
		} else {
			hold = (HoldView) view.getTag();
		}

		// The placeholder hides the status button and shows the add-photo image; any other voucher
		// shows its image status text.
		if (voucher.isIs_addsign()) {
			hold.order_submit_state.setVisibility(View.GONE);
			hold.order_submit_item.setImageResource(R.drawable.photo_add);
		}else {
			hold.order_submit_state.setVisibility(View.VISIBLE);
			hold.order_submit_state.setText(voucher.getImgStatus());
			if (voucher.isIs_edit()) {
				hold.order_submit_state.setBackgroundResource(R.drawable.photo_delete_bg);
				hold.order_submit_state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A placeholder is appended again only if the list was full before removal
						// (new size + 1 equals maxNumber) and it is now empty or its last item is
						// not a placeholder. Example: with maxNumber 3, deleting one of three
						// photos leaves size 2, so the placeholder returns. With maxNumber -1 this
						// never fires.
						list.remove(position);
						if (maxNumber == list.size()+1) {//从满员到空出一个以后，判断是否需要添加按钮
							int position = list.size()-1;
							if (0>position || position>=0 && !list.get(list.size()-1).isIs_addsign()) {
								addLast();
							}
						}
						notifyDataSetChanged();
						// The listener receives maxNumber, not the new list size.
						if (ondeleteitemlistener != null) {
							ondeleteitemlistener.deleteItemListener(maxNumber);
						}else{
							ondeleteitemlistener = null;
						}
					}
				});
			}else{
				hold.order_submit_state.setBackgroundResource(R.drawable.photo_bg);
				hold.order_submit_state.setOnClickListener(null);
			}
			
			// When img_name is not empty it is displayed in preference to imgUrl.
			if (!HelpString.isEmpty(voucher.getImg_name())) {
				ImageLoader.getInstance().displayImage(voucher.getImg_name(), hold.order_submit_item);
			}else {
				ImageLoader.getInstance().displayImage(voucher.getImgUrl(), hold.order_submit_item);
			}
			
		}
		notifyDataSetChanged();
		return view;
	}

	/**
	 * The insert index is size - 1, which puts the voucher before the last item. It is taken
	 * before any removal, so with maxNumber 3 and size 3 the index is 2. removeLast then drops to
	 * size 2, and the voucher lands at the end. An empty list uses index 0.
	 */
	public void addNew(Voucher voucher) {
		if (list != null) {
			int position = list.size()-1;
			if (maxNumber > 0 && list.size() == maxNumber) {
				removeLast();//如果集合中已经满员的话，先把最后一位空位或者上傳按鈕删除
			}
			if (position < 0) {
				position = 0;
			}
			list.add(position, voucher);
		}
		notifyDataSetChanged();
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}

	public void removeLast() {
		if (list != null) {
			list.remove(list.size() - 1);
		}
		notifyDataSetChanged();
	}

	public void addLast() {
		if (list != null) {
			list.add(new Voucher("", "", null, false, true));
		}
		notifyDataSetChanged();
	}

	public List<Voucher> getList() {
		return list;
	}
	
	public void setPhotoRequest(int REQUEST_PHOTO, int REQUEST_PHOTOGRAPH) {
		this.REQUEST_PHOTO = REQUEST_PHOTO;
		this.REQUEST_PHOTOGRAPH = REQUEST_PHOTOGRAPH;
	}

	/**
	 * The dialog is built once and reused, so its request codes and HelpFile.VoucherImage folder
	 * stay fixed after the first call.
	 */
	public void selectPhoto() {
		if (photoDialog == null) {
			photoDialog = new PhotoDialog(activity, REQUEST_PHOTO,
					REQUEST_PHOTOGRAPH, HelpFile.VoucherImage);
		}
		photoDialog.show();
	}
	
	/**
	 * Before selectPhoto has run, these return an empty path or a null Uri.
	 */
	public String getPhotoImgPath() {
		return photoDialog != null ? photoDialog.getPhotoPath() : "";
	}
	
	public Uri getPhotoImgUri() {
		return photoDialog != null ? photoDialog.getPhotoUri() : null;
	}
	
	class HoldView {
		RecycleImageView order_submit_item;
		Button order_submit_state;
	}
	
	
	public interface OnDeleteItemListener{
		public void deleteItemListener(int maxNumber);
	}
}
