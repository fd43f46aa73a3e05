/*
 * Builds MaterialDialog instances with the app's theme color on titles and buttons. Most methods
 * show the dialog at once and report clicks through the caller's ButtonCallback. customOverAll
 * instead returns an unshown dialog and leaves show() to the caller. The variants differ in title,
 * custom layout, cancelability and extra cancel or key listeners.
 */
package com.zentania.zhongkao.util;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.zhongkao.R;
import com.daldaza.BaseActivity;

public class DialogFactory {

	public static void actionPick(final Context context,
			final String[] items, MaterialDialog.ListCallback callback) {
		// The list's only button is labelled cancel; picking an item goes to the ListCallback.
		new MaterialDialog.Builder(context)
				.items(items)
				.itemsCallback(callback)
				.positiveText(R.string.cancel)
				.positiveColorRes(R.color.bang_theme_font_color).show();
	}

	public static void basicYoN(final Context context,
			final String msgRes, MaterialDialog.ButtonCallback buttonCallback) {
		new MaterialDialog.Builder(context)
				.content(msgRes)
				.positiveText("确定")
				.positiveColorRes(R.color.bang_theme_font_color)
				.negativeText(R.string.cancel)
				.negativeColorRes(R.color.bang_theme_font_color)
				.callback(buttonCallback).show();
	}

	/**
	 * Returned without show(), so the caller can adjust the dialog and must display it.
	 */
	public static MaterialDialog customOverAll(final Context context, int res,
			boolean wrapInScrollView, String positive, String negative,
			MaterialDialog.ButtonCallback callback) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.customView(res, wrapInScrollView).positiveText(positive)
				.positiveColorRes(R.color.bang_theme_font_color)
				.negativeText(negative)
				.negativeColorRes(R.color.bang_theme_font_color)
				.callback(callback).build();
		return dialog;
	}

	public static void customYoN(final Context context,
			final String title, final String msg, String yes, String no,
			MaterialDialog.ButtonCallback callback) {
		new MaterialDialog.Builder(context)
				.title(title)
				.titleColorRes(R.color.bang_theme_font_color)
				.content(msg)
				.positiveText(yes)
				.positiveColorRes(R.color.bang_theme_font_color)
				.negativeText(no)
				.negativeColorRes(R.color.bang_theme_font_color)
				.callback(callback).show();
	}
	
	/**
	 * A positive click runs LoginOutHelper on the context cast to BaseActivity, so only a
	 * BaseActivity may be passed.
	 */
	public static void logoutAlert(final Context context) {
		new MaterialDialog.Builder(context)
				.content("是否确定退出？")
				.positiveText("确定")
				.positiveColorRes(R.color.bang_theme_font_color)
				.negativeText(R.string.cancel)
				.negativeColorRes(R.color.bang_theme_font_color)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						new LoginOutHelper(((BaseActivity) context)).loginOut();
					}
				}).show();
	}

	/**
	 * The dialog is built, then made cancelable or not before show(); false keeps back presses
	 * from closing it.
	 */
	public static void customYoNCancelable(final Context context,
			final String title, final String msg, String yes, String no,
			MaterialDialog.ButtonCallback callback, boolean cancelable) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title(title)
				.titleColorRes(R.color.bang_theme_font_color)
				.content(msg)
				.positiveText(yes)
				.positiveColorRes(R.color.bang_theme_font_color)
				.negativeText(no)
				.negativeColorRes(R.color.bang_theme_font_color)
				.callback(callback).build();
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * Both listeners are set on the built dialog before it is shown; the cancel listener runs when
	 * the dialog is cancelled, and the key listener receives key events while it is open.
	 */
	public static void browserConfirm(Context context, String msg,
			MaterialDialog.ButtonCallback callback, DialogInterface.OnCancelListener cancelListener,
			DialogInterface.OnKeyListener keyListener) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title("提示")
				.titleColorRes(R.color.bang_theme_font_color)
				.content(msg).positiveText("确定")
				.positiveColorRes(R.color.bang_theme_font_color)
				.negativeText(R.string.cancel)
				.negativeColorRes(R.color.bang_theme_font_color)
				.callback(callback).build();
		dialog.setOnCancelListener(cancelListener);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}

	/**
	 * A single-button notice; cancelable decides whether back closes it, and the key listener
	 * receives key events while it is shown.
	 */
	public static void browserAlert(Context context, String msg,
			DialogInterface.OnKeyListener keyListener, boolean cancelable) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title("提示")
				.titleColorRes(R.color.bang_theme_font_color)
				.content(msg).positiveText("确定")
				.positiveColorRes(R.color.bang_theme_font_color).build();
		dialog.setOnKeyListener(keyListener);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

}
