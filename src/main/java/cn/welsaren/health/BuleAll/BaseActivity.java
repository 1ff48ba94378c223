package cn.welsaren.health.BuleAll;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.welsaren.app.manager.ActivityManager;

/**
 * The measuring screens' base: each screen joins the ActivityManager's stack while it lives, so
 * that the title bar's back and "back to the main screen" work.
 */
public class BaseActivity extends Activity {

	protected String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
