// Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare), which is not on
// Maven Central: only the members the app calls. show() opens a plain dialog with the title, text and
// url that were set and one entry for each setCustomerLogo; tapping an entry closes the dialog and runs
// its listener. It sends nothing.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 一键分享界面（替身） */
public class OnekeyShare {

	private String title, text, url;
	private final List<Logo> logos = new ArrayList<Logo>();

	private static class Logo {
		Bitmap enableLogo;
		String label;
		View.OnClickListener listener;
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** 添加自定义的分享入口 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		Logo logo = new Logo();
		logo.enableLogo = enableLogo;
		logo.label = label;
		logo.listener = listener;
		logos.add(logo);
	}

	/** 显示分享界面：标题、文字、链接和自定义入口 */
	public void show(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		if (text != null) {
			layout.addView(line(context, text));
		}
		if (url != null) {
			layout.addView(line(context, url));
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).create();
		for (final Logo logo : logos) {
			TextView entry = line(context, logo.label);
			entry.setPadding(0, pad, 0, pad);
			if (logo.enableLogo != null) {
				entry.setCompoundDrawablesWithIntrinsicBounds(
						new BitmapDrawable(context.getResources(), logo.enableLogo), null, null, null);
			}
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					logo.listener.onClick(v);
				}
			});
			layout.addView(entry);
		}
		dialog.show();
	}

	private static TextView line(Context context, String s) {
		TextView tv = new TextView(context);
		tv.setText(s);
		return tv;
	}
}
