// Replacement for the QuickAction popup library, which no registry here serves: a popup window
// with a list of action items. A click on an item calls the listener set at that time with the
// item's position and action id, then closes the popup.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class QuickAction {
	public static final int VERTICAL = LinearLayout.VERTICAL;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout itemsLayout;
	private final PopupWindow window;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(orientation);
		itemsLayout.setBackgroundColor(0xFF303030);
		window = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView itemView = new TextView(context);
		itemView.setText(action.title);
		itemView.setTextColor(Color.WHITE);
		itemView.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
		itemView.setCompoundDrawablePadding(8);
		itemView.setPadding(8, 8, 8, 8);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, action.actionId);
				}
				window.dismiss();
			}
		});
		itemsLayout.addView(itemView);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void showAt(View anchor, int[] screenXY) {
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, screenXY[0], screenXY[1]);
	}
}
