/*
 * Builds and shows framework dialogs. The confirm dialog has three overloads, and the shorter ones
 * fill in defaults and delegate to the full one. A one-item popup menu offers to delete a picture
 * and is anchored over a view. Each method shows its dialog right away and returns it, so the
 * caller can dismiss it or keep a reference.
 */
package com.belbemex.asset.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.bralaren.framework.utils.UnitUtils;
import com.bralaren.framework.widget.dialog.MDialog;
import com.bralaren.framework.widget.dialog.MDialog.AlertDlgBuilder;
import com.bralaren.framework.widget.dialog.MPopupMenu;
import com.bralaren.framework.widget.dialog.MPopupMenu.IMenuItemClickListener;
import com.bralaren.framework.widget.dialog.MPopupMenu.MenuBuilder;
import com.bralaren.framework.widget.dialog.MPopupMenu.MenuItem;
import com.belbemex.asset.R;

import java.util.ArrayList;

public class DialogUtils {

	public static MDialog showConfirmDialog(Context context, int msgId, OnClickListener onclicklistener) {
		// Resolves the message resource id to text, then delegates to the string overload.
		return showConfirmDialog(context, context.getResources().getString(msgId), onclicklistener);
	}

	/**
	 * The title and button labels come from string resources.
	 */
	public static MDialog showConfirmDialog(Context context, String msg, OnClickListener onclicklistener) {
		// Passes icon id 0 along with the localized alert title and OK/Cancel labels.
		return showConfirmDialog(context, 0, context.getResources().getString(R.string.dialog_alert), msg, context.getResources().getString(R.string.dialog_ok), context.getResources().getString(R.string.dialog_cancel), onclicklistener);
	}

	public static MDialog showConfirmDialog(Context context, int iconId, String title, String msg, String okText, String cancelText, OnClickListener onclicklistener) {
		// The negative button gets a null listener, so only the positive button runs caller code.
		MDialog dialog = new AlertDlgBuilder(context).setLayoutView(R.layout.widget_mdialog).setGravity(Gravity.CENTER_VERTICAL).setIcon(iconId).setTitle(title).setMessage(msg).setPositiveButton(okText, onclicklistener).setNegativeButton(cancelText, null).create();
		dialog.show();
		return dialog;
	}

	public static MPopupMenu showPictureMenu(Context context, View view, IMenuItemClickListener listener) {
		ArrayList<MenuItem> datas = new ArrayList<MenuItem>();
		datas.add(new MenuItem("删除图片"));
		MenuBuilder build = new MenuBuilder(context);
		MPopupMenu menu = build.setMenuItemClickListener(listener).setDataSource(datas).create();
		// The width is fixed at 150 dp converted to pixels, whatever the item text length.
		menu.setWidth(UnitUtils.dip2pix(context, 150));
		// Shifts right by a quarter of the anchor width and up by two thirds of its height. For a
		// 120x90 px anchor the offsets are (30, -60), which puts the menu's top one third of the
		// way down the anchor.
		menu.showAsDropDown(view, view.getWidth() / 4, -(view.getHeight() * 2) / 3);
		return menu;
	}

}
