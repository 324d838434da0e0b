package syronor.wws.revolude;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity's part, which is not rebuilt here: launches the gate as the launcher would, then,
 * behind it, starts MainActivity and calls its methods one line of the calls file ("method
 * argument") each. The log (Unity's messages among it) goes to the console, with each toast,
 * dialog, started screen and the news popup's state. A screen started for a result that is part
 * of this build gets to run, and its answer is handed back as Android would.
 * mvn -q test -Dtest=Start -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		System.out.println("== launcher starts SyronorAuthActivity");
		Robolectric.buildActivity(SyronorAuthActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		System.out.println("== behind the gate: MainActivity");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int toasts = 0;
		String newsState = "";
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
			if (line.isBlank()) continue;
			String[] call = line.trim().split(" ", 2);
			System.out.println("== " + line);
			MainActivity.class.getMethod(call[0], String.class).invoke(main, call.length > 1 ? call[1] : "");
			shadowOf(Looper.getMainLooper()).idle();
			for (IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
				System.out.println("started, request " + started.requestCode + ": " + started.intent
						+ " " + started.intent.getExtras());
				if (started.requestCode < 0 || started.intent.getComponent() == null) continue;
				Activity screen = Robolectric.buildActivity(
						Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
						started.intent).setup().get();
				main.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(),
						shadowOf(screen).getResultIntent());
			}
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog: " + shadowOf(dialog).getMessage());
				dialog.dismiss();
			}
			ViewGroup content = main.findViewById(android.R.id.content);
			View news = content.getChildAt(content.getChildCount() - 1);
			String state = news instanceof WebView ? "news: " + (news.isShown() ? "shown " : "hidden ")
					+ news.getLayoutParams().width + "x" + news.getLayoutParams().height + " "
					+ shadowOf((WebView) news).getLastLoadedUrl() : "";
			if (!state.equals(newsState)) System.out.println(newsState = state);
		}
	}
}
