/*
 * Builds a focusable drop-down popup that lists strings under an anchor view. The constructor
 * inflates the list layout, binds a MenuAdapter over the given data, and stores the PopupWindow in
 * the list view's tag. This lets an item click handler reach and close the popup from the list.
 * show sizes the popup relative to the anchor, then opens it below the anchor using the offsets
 * from setOffset.
 */
package permissiondialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.uuapps.ad.R;

public class PopupMenu2 {

	private int offsetX = 0;
	private int offsetY = 0;
	private PopupWindow popupWindow;
	private ListView listView;

	public PopupMenu2(Context context, List<String> dataList) {
		popupWindow = new PopupWindow(context);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		View contentView = LayoutInflater.from(context).inflate(R.layout.lv_pw_menu, null);
		listView = (ListView) contentView.findViewById(R.id.lv_pop_list);
		listView.setAdapter(new MenuAdapter(context, dataList));
		// Click listeners receive the ListView as their parent, so they can fetch this popup from
		// its tag.
		listView.setTag(popupWindow);
		popupWindow.setContentView(contentView);
	}

	public void dismissMenu() {
		popupWindow.dismiss();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void show(View anchor, int scale) {
		// The width is the anchor width multiplied by scale; a 200 px anchor with scale 2 gives
		// 400 px.
		popupWindow.setWidth(anchor.getWidth() * scale);
		popupWindow.showAsDropDown(anchor, offsetX, offsetY);
		popupWindow.update();
	} 

	class MenuAdapter extends BaseAdapter {

		private Context context;
		private List<String> items;

		public MenuAdapter(Context context, List<String> dataList) {
			this.context = context;
			// A null list becomes an empty list, so getCount returns 0 instead of failing.
			if (dataList == null) {
				items = new ArrayList<String>();
			} else {
				items = dataList;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView textView = null;
			// New rows are inflated once and cache their TextView in the row's tag. Recycled rows
			// reuse that cached view without another lookup.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.lv_item_pw_menu, null);
				textView = (TextView) view.findViewById(R.id.tv_item_pw_menu);
				view.setTag(textView);
			} else {
				textView = (TextView) view.getTag();
			}
			// String concatenation makes a null item display as "null" rather than throw.
			textView.setText(getItem(position) + "");
			return view;
		}
	}
}
