/*
 * Connects a Unity game to Android services. Unity scripts call these public methods by name with
 * one string argument, and results go back through UnityPlayer.UnitySendMessage to the "Main
 * Camera" object. onCreate reports storage paths, loads the saved download response, picks a
 * billing implementation by API level and sets up a Google Play Games helper. The req_res field
 * records which feature ran last, so onActivityResult sends results either to the games helper
 * (value 1) or to billing (otherwise). The remaining methods show or hide a news view, open URLs,
 * send Analytics events and compare the signing certificate's SHA-256 digest with a stored value.
 */
package syronor.wws.revolude;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Locale;

import jp.syronor.sendmail.SendMail;

import syronor.inappbillingvar3.pac.BillingMain;
import syronor.inappbillingvar3.pac.BillingV3Main;
import syronor.inappbillingvar3.pac.http.itemcodeGet;
import syronor.inappbillingvar3.pac.inapp.savePreData;
import syronor.webview.SyronorASCT;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends UnityPlayerActivity implements GameHelper.GameHelperListener{

	//SIGNATURE
    public final static byte[] syronorSignature = { 0x17, 0x52, (byte) 0xe0, 0x36,
    		(byte) 0x8b, (byte) 0xb8, (byte) 0xd8, 0x0f,
    		0x27, 0x09, 0x01, 0x10,
    		(byte) 0xab, 0x66, (byte) 0xd7, 0x7b,
    		(byte) 0x85, 0x6f, (byte) 0xb1, (byte) 0x83,
    		(byte) 0xd1, (byte) 0xa7, (byte) 0xfc, (byte) 0xaa,
    		(byte) 0x9c, 0x7e, 0x25, (byte) 0xb7,
    		(byte) 0xb0, 0x08, (byte) 0xe6, 0x2d,};

	/** クラッキングチェック */
    public boolean m_bClack = false;

	public int code = 0;
	private syronorAdvPop adv;
	String pacName = null;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int test_point = 0;
	String test_dlitem = "";
	String test_flagitem = "";
	/**
	 * Copy of the "DLDATA" preference taken in onCreate; item_Get_method compares each new
	 * response against it.
	 */
	String dl_res;
	private boolean showingNews = false;
	BillingMain billingmain;
	itemcodeGet item;
	private String language;
	String ga_ul_b = "";


	int sz_w = 100;				//パーセントなので１００が最大(100%)
	/**
	 * Default height handed to adv_view until showNews parses a size string; both values persist
	 * between calls.
	 */
	int sz_h = 600;

	/**
	 * Outcome of the last jumpWeb call, later reported to Unity by get_jumpWeb_r.
	 */
	int jumpWeb_r;


	/**
	 * Storage paths are sent first, each with a trailing slash: GotEPass gets the app's external
	 * files directory, or an empty string when external storage is not mounted, and GotSPass gets
	 * the internal files directory.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MainActivity","onCreate");

    	pacName = this.getPackageName();
		if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
	    	UnityPlayer.UnitySendMessage("Main Camera", "GotEPass",
	    			getExternalFilesDir(null).getAbsolutePath()+"/");
		} else {
	    	UnityPlayer.UnitySendMessage("Main Camera", "GotEPass","");
		}

    	UnityPlayer.UnitySendMessage("Main Camera", "GotSPass",
    			getFileStreamPath("").getAbsolutePath()+"/");

		// ダウンロード済みデータ取得
		pref = this.getSharedPreferences(pacName, Context.MODE_PRIVATE);
		editor = pref.edit();
		dl_res = pref.getString("DLDATA", "");


		// APIレベルによって課金クラスを切り替える
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Log.i("MainActivity","billingmain=BillingV3Main");
		    billingmain = new BillingV3Main(this, dl_res) {

				public void notBilling() {
					Toast_messegDraw("追加コンテンツに更新はありません");
					UnityPlayer.UnitySendMessage("Main Camera", "GotFin","notBilling");
				}


				public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem) {
					item_Get_method( point, dlitem, dlrespons, flagitem);
				}

				public  void biillingError(String err_code) {
					Toast_messegDraw(err_code);
					UnityPlayer.UnitySendMessage("Main Camera", "GotFin", err_code);
				}
			};
		} else {
			Log.i("MainActivity","billingmain=BillingMain");
			billingmain = new BillingMain(this, dl_res) {
				public void notBilling() {
					Toast_messegDraw("追加コンテンツに更新はありません");
					UnityPlayer.UnitySendMessage("Main Camera", "GotFin", "notBilling");
				}


				public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem) {
					item_Get_method(point, dlitem, dlrespons, flagitem);
				}

				public  void biillingError(String err_code) {
					Toast_messegDraw(err_code);
					UnityPlayer.UnitySendMessage("Main Camera", "GotFin", err_code);
				}
			};
		}


		// Only the exact ja_JP locale gives "ja"; plain Japanese without a country, or any other
		// locale, gives "en".
		if (Locale.JAPAN.equals(Locale.getDefault())) {
		    language = "ja";
		} else {
		    language = "en";
		}

		// With connect-on-start off, onStart does not sign in. Sign-in waits for Achievements_in,
		// and at most one automatic attempt is allowed.
		mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		mHelper.setup(this);
		mHelper.enableDebugLog(true);
		mHelper.setConnectOnStart(false);
		mHelper.setMaxAutoSignInAttempts(1);

		// Comma-joined ids of achievements unlocked in this session; Achievements_unlock uses it
		// to skip repeats.
		ga_ul_b = "";

	}

	/**
	 * adv is created on the first resume, after onCreate has set language. If news was showing
	 * before the pause, it is shown again; the empty argument skips parsing and reuses the last
	 * sz_w and sz_h.
	 */
	public void onResume(){
		super.onResume();
		Log.i("MainActivity","onResume");

		//起動時の処理

		if(adv==null){
				adv = new syronorAdvPop(this, language);
		}
		if (showingNews) showNews("");

	}

	public void onPause(){
		super.onPause();
		Log.i("MainActivity","onPause");
	}

	/**
	 * Input "w,h" is converted so width becomes a percentage of 960: "480,640" gives sz_w =
	 * 480*100/960 = 50 and sz_h = 640 - webHight*2/3, using integer division. Without a comma, the
	 * previous sizes are reused. Non-numeric parts throw NumberFormatException.
	 */
	public void showNews(String sz){
		if(sz.indexOf(",")>=0){
			String[] sz_ = sz.split(",");
			if(sz_.length>=2){
				sz_w = Integer.parseInt(sz_[0]);
				sz_h = Integer.parseInt(sz_[1]);
				sz_w = sz_w*100 / 960;		//パーセントなので１００が最大(100%)
				sz_h = sz_h - adv.webHight*2/3;
			}
		}
		if (adv != null){
			showingNews = true;
			// adv_view changes views, so it is posted to the UI thread whatever thread called
			// showNews.
			runOnUiThread(new Runnable() {
				public void run() {
					adv.adv_view(sz_w,sz_h);
				}
			});
		}
	}

	/**
	 * Clearing showingNews stops onResume from reopening the view; the argument is ignored.
	 */
	public void hideEverything(String sz){
		showingNews = false;
		hide();
	}

	private void hide(){
		if (adv != null)
		{
			runOnUiThread(new Runnable() {
				public void run() {
					adv.adv_view_off();
				}
			});
		}
	}


	/**
	 * Index 0 of both arrays is skipped. Download items are appended only when the response
	 * differs from dl_res; for example, dlitem {"x","a","b"} with an empty test_dlitem gives
	 * "a,b". Flag items are always appended. Unity then gets GotPay with the point count, and the
	 * response is saved under DLDATA, which onCreate reads back into dl_res on the next launch.
	 */
	protected void item_Get_method(int point, String[] dlitem, String dlrespons, String[] flagitem){
		test_point =  point;
	    int c;
	    if (!dlrespons.equals(dl_res)){
	    	for(c = 1; c < dlitem.length; c++){
				if (test_dlitem.equals("")){
					test_dlitem = dlitem[c];
				}
				else{
					test_dlitem = test_dlitem + "," + dlitem[c];
				}
		    }
	    }
		for(c = 1; c < flagitem.length; c++){
			if (test_flagitem.equals("")){
				test_flagitem = flagitem[c];
			}
			else{
				test_flagitem = test_flagitem + "," + flagitem[c];
			}
		}
		updata_chack();
		save(dlrespons);
	}


	public void save(String dat){
		editor.putString("DLDATA", dat);
		// commit writes synchronously, so the value is on disk before save returns.
		editor.commit();
	}

	@Override
	protected void onStart() {
	    super.onStart();

	    mHelper.onStart(this);
	    // Analytics tracking follows the activity lifecycle only after ga_ad has enabled it.
	    if(ga_f) EasyTracker.getInstance(this).activityStart(this);
	}

	   @Override
	    protected void onStop() {
	        super.onStop();
	        Log.i("MainActivity","onStop");
	       mHelper.onStop();
	        if(ga_f) EasyTracker.getInstance(this).activityStop(this);
	    }


	/*
	 *
	 * 画面フォーカスが変化した場合呼び出されます.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Log.i("MainActivity","onWindowFocusChanged");

	}

	/**
	 * -1 at start, 0 after purchase or item_info, 1 after any achievement call. Any value except 1
	 * takes the billing path in onActivityResult.
	 */
	int req_res = -1;
	boolean ga_f = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MainActivity","onActivityResult_"+requestCode+","+resultCode+","+data);

		// Achievement results go to super and the games helper only, skipping the UID report and
		// billing handling below.
		if(req_res == 1){
			super.onActivityResult(requestCode, resultCode, data);
			mHelper.onActivityResult(requestCode, resultCode, data);
			return;
		}


		// Any stored UID is sent to Unity before billing results are processed.
		savePreData dat = new savePreData(this,	pacName);
		String uid = dat.resUuid();
		if (!uid.equals("")) {
			Log.i("MainActivity","GotUID " + uid);
			//UnitySendMessageをコールしてUnity側にデータ連携
			UnityPlayer.UnitySendMessage("Main Camera", "GotUID", uid);
		}
		// For request code 0, the "RESPONS" extra decides the action. "RESULT" calls payInfo. Text
		// containing "GET_ITEM_LIST:" goes to Unity unchanged as GotInfo. Any other text goes to
		// payInfo_error, and a null intent gives "NULL".
		switch (requestCode) {
			case 0:
				if (data != null) {
					Intent re = data;
					String res = re.getStringExtra("RESPONS");
					if (res.equals("RESULT")) {
						billingmain.payInfo();
					} else if(res.indexOf("GET_ITEM_LIST:")!=-1){
						Log.i("GET_ITEM_LIST",res);
						//UnitySendMessageをコールしてUnity側にデータ連携
						UnityPlayer.UnitySendMessage("Main Camera", "GotInfo", res);
					}else {
						billingmain.payInfo_error(res);
					}
				} else {
					billingmain.payInfo_error("NULL");
				}
				break;
			default:
				break;
		}

	}

	public void Toast_messegDraw(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void updata_chack(){
		Log.i("MainActivity","updata_chack "+test_point);
    	//UnitySendMessageをコールしてUnity側にデータ連携
		UnityPlayer.UnitySendMessage("Main Camera", "GotPay", ""+test_point);
	}

	public void purchase(final String item){
		Log.i("MainActivity","purchase "+item);
		// Setting req_res to 0 makes the billing screen's result take the billing path in
		// onActivityResult.
		req_res = 0;
		runOnUiThread(new Runnable() {
	      public void run() {
				billingmain.start_Billing(item);	// 購入要求
	      }
	    });
	}

	public void item_info(final String item){
		Log.i("MainActivity","item_info "+item);
		req_res = 0;
		runOnUiThread(new Runnable() {
	      public void run() {
				// Item ids arrive comma-separated: "a,b" becomes {"a","b"}.
				String[] itemList = item.split(",");
			   billingmain.getGplayItemList(itemList);
	      }
	    });
	}

	public void sendMail(final String appId){
		// The stored UUID is passed along so the inquiry can be matched to this install.
		String user_id = new savePreData(this, getPackageName()).resUuid();
	    SendMail.otoiawase(this, appId , user_id);
	}


	// CUSTOM ACHIEVEMENT SUPPORT
	GameHelper mHelper;


	public void Achievements_in(final String value) {
		req_res = 1;
	    // Sign-in starts only when the helper is neither connecting nor signed in, which avoids a
	    // second concurrent attempt. Its outcome reaches Unity through onSignInSucceeded or
	    // onSignInFailed.
	    if (!mHelper.isConnecting() && !mHelper.isSignedIn()) {
	    	mHelper.beginUserInitiatedSignIn();
	    }
	}
	public void Achievements_out(final String value) {
		req_res = 1;
		mHelper.signOut();
	}

	public void Achievements_unlock(final String ulid) {
		req_res = 1;
		// An id is skipped if it already appears as a substring of ga_ul_b, which grows as
		// ",id1,id2".
		if (mHelper.isSignedIn()&& (ga_ul_b.indexOf(ulid)<0)) {
			Games.Achievements.unlock(mHelper.getApiClient(), ulid);
			ga_ul_b = ga_ul_b+","+ulid;
			Log.i("MainActivity","Achievements_unlock ga_ul_b="+ga_ul_b);
		}
	}
	public void Achievements_list(final String value) {
		req_res = 1;
		if (mHelper.isSignedIn()){
			// Request code 0 is used here too; req_res being 1 is what sends the result to the
			// games helper.
			startActivityForResult((Games.Achievements
					.getAchievementsIntent(mHelper.getApiClient())), 0);
		}
	}

	// 実績をリセットする
	public void Achievements_reset(final String value) {
		req_res = 1;

		// The local unlock list is cleared at once, before the background reset has finished.
		if (mHelper.isSignedIn()){
			resetAchievements();
			ga_ul_b = "";
		}
	}

	public void resetAchievements() {
	if (mHelper.isSignedIn()) {
		// The REST reset needs the account name and an OAuth token for the games scope, so the
		// network work is done by ResetterTask off the UI thread.
		String accountName = Plus.AccountApi.getAccountName(mHelper.getApiClient());
		String scope = "oauth2:https://www.googleapis.com/auth/games";
		new ResetterTask(this, accountName, scope).execute((Void)null);
	}
	}

	/**
	* 実績リセット処理
	*/
	private class ResetterTask extends AsyncTask<Void, Void, Void> {
		// -------------------------------
		// メンバ変数
		// -------------------------------
		public String mAccountName;
		public String mScope;
		public Context mContext;

		// -------------------------------
		// コンストラクタ
		// -------------------------------
		public ResetterTask(Context con, String name, String sc) {
			mContext = con;
			mAccountName = name;
			mScope = sc;
		}

	/**
	* バックグランド処理
	*/
		@Override
		protected Void doInBackground(Void... params) {
		// The token is sent as a query parameter on a POST to the achievements reset endpoint. Any
		// exception is logged and swallowed, so onPostExecute still runs and shows the list
		// whether or not the reset succeeded.
		try {
			// アクセストークン取得
			String accesstoken =
			GoogleAuthUtil.getToken(mContext, mAccountName, mScope);
			// POST送信用クライアントを作成
			HttpClient client = new DefaultHttpClient();
			// リセット要求に必要なPOST内容を作成
			HttpPost post =
			new HttpPost(
			"https://www.googleapis.com/games/v1management/achievements/reset?access_token="
			+ accesstoken);
			// POST送信を実行してレスポンスを取得
			HttpResponse res = client.execute(post);
			// レスポンス本文を取得
			InputStream content = res.getEntity().getContent();
			// InputStreamなので文字列へ変換
			String str = ioToString(content);
			// リセット完了ログ出力・終了
			Log.w("Achievement", "Reset achievements done." + str);
		} catch (Exception e) {
			// エラーログ
			Log.e("Achievement", "Failed to reset: " + e.getMessage(), e);
		}
			return null;
		}

	/**
	* レスポンスがInputStreamの為、InputStreamを文字列に変換する。
	*
	* @param is
	* 入力ストリーム
	* @return 文字列
	* @throws IOException
	* ストリーム読み込みエラー
	*/
		private String ioToString(InputStream is) throws IOException {
		// 文字列取得バッファ
		StringBuffer sb = new StringBuffer();
		// Lines are joined without separators, so "a\nb" becomes "ab". The stream is closed in
		// finally even when reading throws, and the reader uses the platform default charset.
		try {
			// 文字変換リーダ変数
			InputStreamReader inR = new InputStreamReader(is);
			// バッファリーダ変数
			BufferedReader buf = new BufferedReader(inR);
			String line = null;

			// データが読み込めなくなるまで繰り返す
			while ((line = buf.readLine()) != null) {
			// 文字列バッファにコピー
			sb.append(line);
			}

		} finally {
			// 入力ストリームを閉じる
			is.close();
		}
			// 文字列バッファーを文字列に変換
			return sb.toString();
		}
		/**
		 * Runs on the UI thread after doInBackground and reopens the achievements list, which then
		 * shows the state after the reset.
		 */
		@Override
		protected void onPostExecute(Void result) {
		// リセット後に実績一覧を表示
		startActivityForResult((Games.Achievements
		.getAchievementsIntent(mHelper.getApiClient())), 0);
		}
	}

    @Override
    public void onSignInFailed() {
    	// Unity receives sign-in results only through these two messages, each with an empty
    	// payload.
    	UnityPlayer.UnitySendMessage("Main Camera", "Achievements_Unsigned", "");

    }

    @Override
    public void onSignInSucceeded() {
    	UnityPlayer.UnitySendMessage("Main Camera", "Achievements_Signed", "");
    }

	public void jumpWeb(String URL){
		// r records progress: 1 if parsing throws, 2 if building the intent throws, 3 if
		// startActivity throws (for example, when no app handles the URI), 0 on success.
		// Exceptions are not rethrown.
		int r = 1;
		try {
			Uri uri = Uri.parse(URL);
			r = 2;
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			r = 3;
			startActivity(intent);
			r=0;
		} catch (Exception e) {
		}

		jumpWeb_r= r;
    	get_jumpWeb_r();
	}

	public void get_jumpWeb_r() {
		Log.i("MainActivity","get_jumpWeb_r "+jumpWeb_r);
    	//UnitySendMessageをコールしてUnity側にデータ連携
		UnityPlayer.UnitySendMessage("Main Camera", "jumpWeb_r", jumpWeb_r+"");
	}

// ASCT
	public void show_acst(final String value) {
		Log.i("MainActivity","show_acst");
		SyronorASCT.show(this);
	}

	/**
	 * デバックモードかリリースモードかを判定する
	 * @param cont
	 * @return デバックモード:true リリースモード:false
	 */
	public static boolean isDebug(Context cont){
		// Reads FLAG_DEBUGGABLE from the installed application info. If the package cannot be
		// found, it returns false, which setClack treats as a release build.
		boolean ret = false;
		//manifestからデバックモードか取得
		PackageManager manager = cont.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			Log.i("MainActivity","cont.getPackageName()="+cont.getPackageName());
			applicationInfo = manager.getApplicationInfo(cont.getPackageName(),
					0);
			if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE){
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ret;
	}


	public void setClack(final String value) {

		// Release builds start as flagged and are cleared only when the digest equals
		// syronorSignature byte for byte. Any exception leaves the flag set. Debuggable builds are
		// never flagged.
		if (isDebug(this) == false) {
			Log.i("MainActivity","isDebug->RELEASE");
			m_bClack = true;
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(),
						PackageManager.GET_SIGNATURES);
				// PackageInfo.signaturesの0番目（自分自身）のオブジェクトを取得
				Signature[] sign = packageInfo.signatures;
				String str = "";
				if(sign.length>0){
					str = ( (Signature)sign[0] ).toCharsString();
				}
				// MessageDigestオブジェクト作成
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				// 署名をハッシュに
				byte[] yoursign = md.digest(str.getBytes());
				// The loop breaks at the first differing byte, so i reaches the full length only
				// when all 32 bytes match.
				if (!(yoursign == null || yoursign.length != syronorSignature.length)) {
					int i = 0;
					while (i < syronorSignature.length) {
						if (yoursign[i] != syronorSignature[i])
							break;
						++i;
					}
					// 全バイト一致でクラックチェックＯＫ
					if (i >= syronorSignature.length)
						m_bClack = false;
				}
				Log.i("MainActivity","setClack->m_bClack="+m_bClack);

			} catch (Exception e) {
			}
		} else {
		Log.i("MainActivity","isDebug->DEBUG");
			m_bClack = false;
		}
		// Unity gets "1" when the flag is set and "0" otherwise.
		UnityPlayer.UnitySendMessage("Main Camera", "getClack",m_bClack ? "1" : "0");
	}

	/**
	 * Expects "category,action,label,value"; for example, "ui,tap,start,5" sends an event with
	 * value 5. Fewer than four parts throw ArrayIndexOutOfBoundsException, and a non-numeric
	 * fourth part throws NumberFormatException.
	 */
	public void ga_send(final String value) {
		Tracker myExistingTracker = EasyTracker.getInstance(this);
		String[] args = value.split(",");
		Log.i("MainActivity","ga_send"+value);
		myExistingTracker.send(MapBuilder
			    .createEvent(args[0],     // Event category (required)
			                 args[1],  // Event action (required)
			                 args[2],   // Event label
			                 Long.parseLong(args[3])            // Event value
			                 )
			    .build()
			);
	}

	public void ga_ad(final String value) {
			// Any non-empty string enables tracking and an empty string disables it. The flag also
			// controls the tracking calls in onStart and onStop.
			ga_f = value.length()>0;
			Log.i("MainActivity","ga_ad:"+ga_f);

		if(ga_f){
	        EasyTracker.getInstance(this).activityStart(this);
		}else{
	        EasyTracker.getInstance(this).activityStop(this);
		}
	}

}
