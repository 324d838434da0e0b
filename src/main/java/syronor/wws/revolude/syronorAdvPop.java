package syronor.wws.revolude;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The news popup: a WebView laid over the game that loads the news page for the language.
 */
public class syronorAdvPop {

	/** The popup's own pixel height beside the page: the margin it keeps above it. */
	public int webHight = 60;

	private final Activity activity;
	private final WebView web;

	public syronorAdvPop(Activity activity, String language) {
		this.activity = activity;
		web = new WebView(activity);
		web.setVisibility(View.GONE);
		web.loadUrl(activity.getString(R.string.news_url, language));
		activity.addContentView(web, new FrameLayout.LayoutParams(0, 0));
	}

	public void adv_view(int widthPercent, int heightPx) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				activity.getResources().getDisplayMetrics().widthPixels * widthPercent / 100,
				heightPx, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		params.topMargin = webHight;
		web.setLayoutParams(params);
		web.setVisibility(View.VISIBLE);
	}

	public void adv_view_off() {
		web.setVisibility(View.GONE);
	}
}
