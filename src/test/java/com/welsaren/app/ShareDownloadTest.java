/*
 * Registers a WeChat share activity on the phone. From the Mine tab's download screen, it then
 * shares the link by WeChat and by QR code. The server log must show 10 points after the WeChat
 * share and 20 after the QR share, and the points screen ends at 20. waitForPoints only waits for
 * the matching line to appear in the shared server log.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.welsaren.app.activity.user.IntegralActivity;
import com.welsaren.app.activity.user.QrCodeShareDialog;
import com.welsaren.app.activity.user.ShareDownloadActivity;

import cn.welsaren.health.HealthScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6 of the Mine tab: share the download link (WeChat, QR code), and the points it earns. */
@RunWith(RobolectricTestRunner.class)
public class ShareDownloadTest extends AppScreens {

	static void waitForPoints(String mobile, int points) throws Exception {
		waitUntil(() -> SERVER_LOG.toString().contains("share by " + mobile + ": " + points + " points"));
	}

	@Test
	public void sharingHandsTheLinkToWeChatShowsTheQrCodeAndEarnsPoints() throws Exception {
		// WeChat on the phone, with its share screen
		HealthScreens.installWeChat();
		// This share screen is given an ACTION_SEND filter with a text type, so the app's share
		// intent can resolve to it.
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, send);
		// With activity checks on, starting an activity that no installed component resolves
		// throws instead of being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		ShareDownloadActivity screen = openFromMine("13400000501", R.id.layout_download, ShareDownloadActivity.class);
		screen.findViewById(R.id.wechat_share).performClick();
		Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals(wechat, shared.getComponent());
		// The shared text is the download link itself.
		assertEquals("http://app.example/api/download", shared.getStringExtra(Intent.EXTRA_TEXT));
		waitForPoints("13400000501", 10);

		screen.findViewById(R.id.qr_code_share).performClick();
		// Other dialogs may be shown too, so the QR dialog is picked by its type.
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof QrCodeShareDialog).findFirst().get();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.share_close_button).performClick();
		assertTrue(!dialog.isShowing());
		waitForPoints("13400000501", 20);

		IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		waitUntil(() -> "我的积分：20".equals(((TextView) points.findViewById(R.id.desc)).getText().toString()));
	}
}
