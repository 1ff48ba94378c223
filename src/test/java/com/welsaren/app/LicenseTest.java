/*
 * Opens the registration screen and follows its agreement button. It checks that the WebView loads
 * the agreement page from the stub host and that the page holds the agreement title. It then
 * checks that the back button closes the screen.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welsaren.app.activity.user.LicenseActivity;
import com.welsaren.app.activity.user.RegActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the user agreement, opened from the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest extends AppScreens {

	@Test
	public void showsTheAgreementPage() throws Exception {
		RegActivity reg = SmsCodeTest.openReg();
		reg.findViewById(R.id.btn_license).performClick();
		LicenseActivity license = next(reg, LicenseActivity.class);
		String url = shadowOf((WebView) license.findViewById(R.id.licenseView)).getLastLoadedUrl();
		// The address is the stub.host system property followed by the API path.
		assertEquals(System.getProperty("stub.host") + "Api/other/agreement", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("用户协议"));
		}
		license.findViewById(R.id.btn_left_layout).performClick();
		assertTrue(license.isFinishing());
	}
}
