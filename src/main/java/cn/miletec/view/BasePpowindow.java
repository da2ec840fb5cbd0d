/*
 * Base popup window that fills its parent in both directions, takes focus, and can be closed by
 * touches outside it.
 */
package cn.miletec.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class BasePpowindow extends PopupWindow{
	
	@SuppressWarnings("deprecation")
	protected BasePpowindow(){
		 setWidth(LayoutParams.FILL_PARENT);
		 setHeight(LayoutParams.FILL_PARENT);
		 setBackgroundDrawable(new BitmapDrawable());
		 setFocusable(true);
		 setOutsideTouchable(true);
	}
	
}
