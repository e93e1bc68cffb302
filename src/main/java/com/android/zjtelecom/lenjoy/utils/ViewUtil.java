/*
 * Rewrites a TextView's text so each URLSpan it holds becomes a MyURLSpan over the same range,
 * carrying the title and, in the second method, a phone number and model. Both methods copy the
 * text, strip every span from the copy, add the new spans and set the copy back on the view.
 */
package com.android.zjtelecom.lenjoy.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import common.util.MyURLSpan;

/**
 * 
* @ClassName: ViewUtil 
* @Description: 视图工具类
 */

public class ViewUtil {

	/**
	 * 通过这个重新绑定span，使html text中的span使用我们自己封装的span(static)
	 * @param tv
	 * @param context
	 * @param title
	 */
	public static void resetURLSpan(final TextView tv, final Context context ,final String title) {
		// The view's text must already be a Spannable, or this cast throws ClassCastException.
		final Spannable sp = (Spannable) tv.getText();
		final URLSpan[] urlspans = tv.getUrls();
		final SpannableStringBuilder style = new SpannableStringBuilder(sp);
		// This removes all spans, not only links, so other styling on the text is dropped as well.
		style.clearSpans(); // should clear old spans
		for (final URLSpan span : urlspans) {
			final MyURLSpan myURLSpan = new MyURLSpan(context, title, span.getURL(), null, null,null,null);
			// Start and end are read from the original text sp, since the copy has no spans left;
			// EXCLUSIVE_INCLUSIVE makes text typed at a span's end join the link.
			style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tv.setText(style);
	}

	/**
	 * 重新绑定span，并把号码和model传给自己封装的span
	 * @param tv
	 * @param context
	 * @param title
	 * @param phone
	 * @param model
	 */
	public static void resetURLSpan(final TextView tv, final Context context, final String title, final String phone, final String model) {
		final Spannable sp = (Spannable) tv.getText();
		final URLSpan[] urlspans = tv.getUrls();
		final SpannableStringBuilder style = new SpannableStringBuilder(sp);
		style.clearSpans(); // should clear old spans
		for (final URLSpan span : urlspans) {
			// Same as the shorter method, but phone and model are passed to every link instead of
			// null.
			final MyURLSpan myURLSpan = new MyURLSpan(context, title, span.getURL(), phone, model, null,null);
			style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tv.setText(style);
	}
}
