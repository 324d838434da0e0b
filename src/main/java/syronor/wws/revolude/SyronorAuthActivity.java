/*
 * Acts as a launch gate. It initializes the activation container, waits one second, then either
 * starts authorization or, when already authorized, opens MainActivity. onStart also installs an
 * uncaught-exception handler that logs and then passes the exception on. The activity finishes
 * itself when paused or on back key down, so it does not stay behind MainActivity.
 */
package syronor.wws.revolude;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import jp.syronor.activation.SyronorContainer;

public class SyronorAuthActivity extends Activity{

	private final SyronorAuthActivity myInstance = this;
	private Handler timer;

	private SyronorContainer kContainer;

		// アクティビティ開始
		@Override
		public void onStart() {
			super.onStart();

			// 捕まえてもらいたい例外をハンドラ登録（記録後は元のハンドラへ渡す）
			final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			// The previous default handler is captured and called after logging. Each onStart
			// wraps whatever handler is current, so repeated starts add one logging layer each.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.e("Uncaught Exception", String.valueOf(ex.getMessage()), ex);
					if (defaultHandler != null) {
						defaultHandler.uncaughtException(thread, ex);
					}
				}
			});
			// Kemcoコンテナクラスを取得
			kContainer = SyronorContainer.getInstance();
			// Activation初期化処理
			kContainer.init(myInstance, SyronorContainer.Market.Auto);

			// The Handler is created in onStart on the main thread, so the check runs there after
			// 1000 ms.
			timer = new Handler();
	        timer.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if (!kContainer.isAuthorized()) {
		                Log.d("SyronorAuthActivity", "認証開始します");
		            	kContainer.authorize();
	            	} else {
		                Intent intent = new Intent(myInstance, MainActivity.class);
		                startActivity(intent);
	            	}
	            }
	        }, 1000);
	    }


		// キーイベント処理（バックキーで終了）
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			// Back key down finishes and returns false, back key up is consumed by returning true,
			// and every other key goes to the default dispatch.
			boolean ret = true;
			int keyCode = event.getKeyCode();

			if (keyCode == KeyEvent.KEYCODE_BACK) {		// バックキー
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            	finish();
					ret= false;
				}
			} else {
				ret = super.dispatchKeyEvent(event);
			}
			return ret;
		}

		// アクティビティ終了
		@Override
	    protected void onPause() {
	        // Finishing on pause closes this activity once MainActivity or the authorization
	        // screen takes the foreground.
	        finish();
	        super.onPause();
	    }
}
