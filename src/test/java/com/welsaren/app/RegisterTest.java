/*
 * Registers a new mobile with the code got through SmsCodeTest, then completes the profile on the
 * info screen. It also checks the refusals for an unknown invite code and a wrong SMS code. The
 * fill helper sets every registration field, so each tap on the register button depends only on
 * the code and invite given. The choose helper waits for the picker's type data before tapping.
 * The main screen follows only once name, sex, type and area are all set.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.user.InfoActivity;
import com.welsaren.app.activity.user.RegActivity;
import com.welsaren.app.entity.UserLoginBean;
import com.welsaren.app.manager.DaoManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: register with the SMS code, then complete the profile on the info screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppScreens {

	/**
	 * The nickname and the matching passwords are fixed, so a registration can only fail on the
	 * code or the invite code.
	 */
	static void fill(RegActivity reg, String code, String invite) {
		((EditText) reg.findViewById(R.id.edit_nickname)).setText("小王");
		((EditText) reg.findViewById(R.id.edit_code)).setText(code);
		((EditText) reg.findViewById(R.id.edit_invite)).setText(invite);
		((EditText) reg.findViewById(R.id.edit_pwd)).setText("secret1");
		((EditText) reg.findViewById(R.id.edit_repwd)).setText("secret1");
	}

	/** Taps a picker and chooses the item shown with the given text. */
	static void choose(Activity info, int picker, String item) throws Exception {
		// Waits until the stored type data comes back non-empty, so the picker has items to show
		// when it is tapped.
		final Map<String, String> types = new HashMap<>();
		waitUntil(() -> {
			DaoManager.getInstance().typeData(types::putAll, false);
			return !types.isEmpty();
		});
		info.findViewById(picker).performClick();
		chooseInDialog(item);
		assertEquals(item, ((EditText) info.findViewById(picker)).getText().toString());
	}

	@Test
	public void registersWithTheCodeAndCompletesTheProfile() throws Exception {
		RegActivity reg = SmsCodeTest.openReg();
		String code = SmsCodeTest.requestCode(reg, "13600000001");
		fill(reg, code, "13800000000");
		reg.findViewById(R.id.btn_reg).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		InfoActivity info = next(reg, InfoActivity.class);
		// The new mobile is already stored as the default one before the profile is completed.
		assertEquals("13600000001", DaoManager.getInstance().defaultMobile());

		info.findViewById(R.id.btn_login).performClick();
		assertEquals(info.getString(R.string.alert_user_info_name_null), toast());
		((EditText) info.findViewById(R.id.edit_name)).setText("王小明");
		choose(info, R.id.hint_sex, "女");
		choose(info, R.id.hint_type, "2型糖尿病");
		choose(info, R.id.hint_area, "上海");
		info.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		next(info, MainActivity.class);
		UserLoginBean user = DaoManager.getInstance().userLoginInfo();
		assertFalse(user.shouldAddInfo());
		// The stored profile holds sex and province as codes, not as the text picked in the
		// dialogs.
		assertEquals("2", user.getSex());
		assertEquals("31", user.getProvince());
	}

	@Test
	public void aWrongCodeOrUnknownInviteCodeIsRefused() throws Exception {
		RegActivity reg = SmsCodeTest.openReg();
		String code = SmsCodeTest.requestCode(reg, "13600000002");
		fill(reg, code, "13900000000");
		reg.findViewById(R.id.btn_reg).performClick();
		waitUntil(() -> "邀请码无效".equals(toast()));
		// Picks a six-digit code that surely differs from the real one: 000001 when the real code
		// is 000000, otherwise 000000. The invite is cleared, so only the code is wrong.
		fill(reg, code.equals("000000") ? "000001" : "000000", "");
		reg.findViewById(R.id.btn_reg).performClick();
		waitUntil(() -> "验证码错误".equals(toast()));
		assertNull(shadowOf(reg).getNextStartedActivity());
		// the right code without an invite code registers
		fill(reg, code, "");
		reg.findViewById(R.id.btn_reg).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		next(reg, InfoActivity.class);
	}
}
