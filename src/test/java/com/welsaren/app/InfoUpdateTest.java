/*
 * Tests the profile and avatar screen along the paths a user takes. It is reached from the health
 * file with its result handed back up to the Mine tab, opened on a profile without a county, and
 * fed a camera shot or gallery picture that the test crops itself. Robolectric neither runs other
 * activities nor returns results. So the helpers take each intent started for a result, build the
 * target screen from it and pass the result code back by hand. The pickers need the lookup lists
 * that lookupLists waits for, so each test that picks calls it first, directly or through signIn.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.manager.HealthActivity;
import com.welsaren.app.activity.user.InfoUpdateActivity;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.utils.ResponseUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1 and 2 of the Mine tab: the health profile and the avatar (InfoUpdateActivity). */
@RunWith(RobolectricTestRunner.class)
public class InfoUpdateTest extends AppScreens {

	/** A signed-in account whose basic profile is complete, as after the first login's info screen. */
	static void signIn(String mobile) throws Exception {
		createAccount(mobile, "secret1");
		storeLogin(mobile, "secret1");
		DaoManager dao = DaoManager.getInstance();
		// The info reply's data is stored as the login, so the local profile carries the name and
		// the other fields just sent.
		dao.userLogin(ResponseUtils.getData(post("Api/Member/info", "userid", dao.userLoginInfo().getUserid(), "token",
				dao.userLoginToken(), "name", "张三", "sex", "1", "type", "2", "area", "44", "city", "4401")));
		lookupLists();
	}

	/** Waits for the lookup lists that the app loads at start, which its pickers need. */
	static void lookupLists() throws Exception {
		DaoManager dao = DaoManager.getInstance();
		Set<String> lists = new HashSet<>();
		// Each list method is called again on every poll. The set keeps one entry per list, so the
		// count reaches 5 only once every callback has run at least once.
		waitUntil(() -> {
			dao.sexData(data -> lists.add("sex"), false);
			dao.professionData(data -> lists.add("profession"), false);
			dao.typeData(data -> lists.add("type"), false);
			dao.areaData(data -> lists.add("area"), false);
			dao.complicationData(data -> lists.add("complication"), false);
			return lists.size() == 5;
		});
	}

	static IntentForResult started(Activity activity) {
		// Robolectric's getNextStartedActivityForResult removes the intent it returns, so a second
		// call gives the next start or null.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	static <T extends Activity> T open(IntentForResult started, Class<T> type) {
		// Fails at once if a different activity was started. The target is built from the started
		// intent so it gets the same extras.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	static void pick(Activity screen, int picker, String item) throws Exception {
		screen.findViewById(picker).performClick();
		chooseInDialog(item);
	}

	static void pickDate(Activity screen, int picker, int year, int month, int day) {
		screen.findViewById(picker).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so month 5 is June and 11 is December. That
		// matches the 2015年06月01日 and 1975年12月24日 the profile test expects.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
	}

	/** A tap on the screen at the middle of the view: it reaches the view only where the view is drawn. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// getLocationInWindow gives the top-left corner, and half the size is added. A 100x40 view
		// at (20, 300) is tapped at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go to the root view, so Android's own hit-testing picks the receiver. A down
		// and an up at the same point 50 ms later is read as a click.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(0);
	}

	static String text(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	@Test
	public void theProfileFromTheHealthFileIsSavedAndShownAgain() throws Exception {
		signIn("13400000401");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		// The Mine tab is shown first and waited on until it carries the signed-in name.
		waitUntil(() -> visibleTexts(main.findViewById(R.id.main_content)).contains("张三"));
		main.findViewById(R.id.tab_manager).performClick();
		main.findViewById(R.id.jiankangbaogao).performClick();
		IntentForResult toHealth = started(main);
		HealthActivity health = open(toHealth, HealthActivity.class);
		health.findViewById(R.id.ziliao).performClick();
		IntentForResult toUpdate = started(health);
		InfoUpdateActivity update = open(toUpdate, InfoUpdateActivity.class);

		((EditText) update.findViewById(R.id.edit_name)).setText("张小三");
		pick(update, R.id.hint_sex, "女");
		pick(update, R.id.hint_profession, "医生");
		pick(update, R.id.hint_type, "1型糖尿病");
		pick(update, R.id.hint_area, "四川");
		pick(update, R.id.hint_city, "绵阳");
		pick(update, R.id.hint_h, "175厘米");
		pick(update, R.id.hint_w, "68千克");
		((EditText) update.findViewById(R.id.edit_bloodsugar_empty)).setText("5.6");
		((EditText) update.findViewById(R.id.edit_bloodsugar_dinner)).setText("7.8");
		pick(update, R.id.hint_complication, "肾病");
		pickDate(update, R.id.hint_confirmed_d, 2015, 5, 1);
		pickDate(update, R.id.hint_birthday, 1975, 11, 24);
		update.findViewById(R.id.btn_save).performClick();
		// Save finishes the screen only after the server's reply, hence the wait.
		waitUntil(update::isFinishing);

		// the result reaches the Mine tab through the health file when it closes
		shadowOf(health).receiveResult(toUpdate.intent, shadowOf(update).getResultCode(), null);
		// The health file's back button closes it with its own result code, which is then passed
		// on to the main screen.
		health.findViewById(R.id.btn_left_layout).performClick();
		shadowOf(main).receiveResult(toHealth.intent, shadowOf(health).getResultCode(), null);
		main.findViewById(R.id.tab_mine).performClick();
		// Checked with no wait, straight after both results are handed back.
		assertEquals(true, visibleTexts(main.findViewById(R.id.main_content)).contains("张小三"));

		InfoUpdateActivity again = Robolectric.buildActivity(InfoUpdateActivity.class).setup().get();
		// A fresh screen loads the saved profile; the city field is awaited before all fields are
		// read.
		waitUntil(() -> text(again, R.id.hint_city).equals("绵阳"));
		assertEquals("[张小三, 女, 医生, 1型糖尿病, 四川, 绵阳, 175厘米, 68千克, 5.6, 7.8, 肾病, 2015年06月01日, 1975年12月24日]",
				String.format("[%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s]", text(again, R.id.edit_name), text(again, R.id.hint_sex),
						text(again, R.id.hint_profession), text(again, R.id.hint_type), text(again, R.id.hint_area), text(again, R.id.hint_city),
						text(again, R.id.hint_h), text(again, R.id.hint_w), text(again, R.id.edit_bloodsugar_empty),
						text(again, R.id.edit_bloodsugar_dinner), text(again, R.id.hint_complication), text(again, R.id.hint_confirmed_d),
						text(again, R.id.hint_birthday)));
	}

	@Test
	public void aProfileWithNoCountyTakesThePickedOne() throws Exception {
		// No info post here, so the account's profile has no county before the pick.
		createAccount("13400000403", "secret1");
		storeLogin("13400000403", "secret1");
		lookupLists();
		InfoUpdateActivity update = Robolectric.buildActivity(InfoUpdateActivity.class).setup().get();
		pick(update, R.id.hint_sex, "男");
		pick(update, R.id.hint_type, "2型糖尿病");
		pick(update, R.id.hint_area, "广东");
		pick(update, R.id.hint_city, "广州");
		pick(update, R.id.hint_county, "天河区");
		update.findViewById(R.id.btn_save).performClick();
		waitUntil(update::isFinishing);
		// The saved profile holds a county code, not the picked name.
		assertEquals("440106", DaoManager.getInstance().userLoginInfo().getCounty());
	}

	@Test
	public void aPhotoFromTheCameraIsCroppedUploadedAndKept() throws Exception {
		// Set before the screen is built, so Environment reports external storage as mounted
		// during the camera and crop steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("13400000402");
		InfoUpdateActivity update = Robolectric.buildActivity(InfoUpdateActivity.class).setup().get();
		// the camera, cancelled, gives nothing to crop
		tap(update.findViewById(R.id.avatar));
		chooseInDialog(update.getString(R.string.text_user_info_update_camera));
		// A cancelled camera result starts nothing, so the following started call gives null.
		shadowOf(update).receiveResult(started(update).intent, Activity.RESULT_CANCELED, null);
		assertNull(started(update));
		tap(update.findViewById(R.id.avatar));
		chooseInDialog(update.getString(R.string.text_user_info_update_camera));
		// the camera writes its shot where it is asked to
		IntentForResult camera = started(update);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A 400x300 all-red bitmap plays the camera's shot. Because it is red everywhere, any crop
		// of it keeps the colour checked at the end.
		Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		write(shot, camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(update).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the crop program cuts the shot to the asked size and writes it to the asked file
		IntentForResult crop = started(update);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop intent's data points to the file that holds the shot.
		Bitmap source = BitmapFactory.decodeStream(new FileInputStream(crop.intent.getData().getPath()));
		// The test plays the crop program. It scales the shot to a square of outputX on each side
		// (150 here, as the kept picture's width shows) and writes it where the output extra
		// points.
		int size = crop.intent.getIntExtra("outputX", 0);
		write(Bitmap.createScaledBitmap(source, size, size, true), crop.intent.<Uri>getParcelableExtra("output"));
		// The rect extra is handed back with the crop result.
		shadowOf(update).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("rect", "0,0,300,300"));

		update.findViewById(R.id.btn_save).performClick();
		waitUntil(update::isFinishing);
		String userpic = DaoManager.getInstance().userLoginInfo().getUserpic();
		// The saved userpic is a URL on the test server. Reading it back shows the uploaded
		// picture is 150 wide and red at its centre (75, 75).
		try (InputStream in = new URL(userpic).openStream()) {
			Bitmap kept = BitmapFactory.decodeStream(in);
			assertEquals(150, kept.getWidth());
			assertEquals(Color.RED, kept.getPixel(75, 75));
		}

		// a picture from the gallery goes to the crop program too
		InfoUpdateActivity other = Robolectric.buildActivity(InfoUpdateActivity.class).setup().get();
		tap(other.findViewById(R.id.avatar));
		chooseInDialog(other.getString(R.string.text_user_info_update_album));
		IntentForResult gallery = started(other);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(other).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked content Uri becomes the data of the next started intent, the crop request.
		assertEquals(picked, started(other).intent.getData());
	}

	static void write(Bitmap bitmap, Uri file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			// PNG is lossless, so the quality of 100 has no effect and the pixels are kept
			// exactly.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
