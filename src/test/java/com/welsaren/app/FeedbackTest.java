/*
 * Sends feedback from the Mine tab's feedback screen. A text of blanks is refused and the screen
 * stays open, while real text is posted and the screen closes on the server's reply, which the
 * server log confirms.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welsaren.app.activity.user.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8 of the Mine tab: send feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppScreens {

	@Test
	public void theTextReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		FeedbackActivity screen = openFromMine("13400000301", R.id.layout_feedback, FeedbackActivity.class);
		((EditText) screen.findViewById(R.id.edit_content)).setText("  ");
		screen.findViewById(R.id.btn_submit).performClick();
		// Text of only spaces counts as empty.
		assertEquals(screen.getString(R.string.alert_feedback_content_null), toast());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.edit_content)).setText("希望增加饮食记录");
		screen.findViewById(R.id.btn_submit).performClick();
		// no success is told before the server's reply
		assertEquals(screen.getString(R.string.alert_feedback_content_null), toast());
		// The screen finishes only after the reply, and the success toast follows it.
		waitUntil(screen::isFinishing);
		assertEquals("评论成功", toast());
		assertTrue(SERVER_LOG.toString().contains("feedback: 希望增加饮食记录"));
	}
}
