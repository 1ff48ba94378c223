/*
 * Checks the framework's static helpers through the calls the apps make: JSON to beans, SQLite
 * through GB_DatabaseInfo, string, phone number and date checks, shared preferences, file writes,
 * progress dialogs and toasts. setUp initialises the framework with the Robolectric application
 * before every test. Each test stands alone; the database test opens and fills its own table.
 */
package com.dalvinor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.options.GB_ColumnProperty;
import com.dalvinor.android.options.GB_ColumnType;
import com.dalvinor.android.utils.entity.GB_DatabaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JSON, SQLite and the small helpers, as the apps call them. */
@RunWith(RobolectricTestRunner.class)
public class GB_UtilsTest {

    /** Beans as the apps write them: private snake_case fields, nested lists. */
    public static class Order {
        /**
         * The field names match the JSON keys exactly, and there are no setters, so the mapper
         * must fill private fields by name.
         */
        private String order_sn;
        private List<Goods> goods;
    }

    public static class Goods {
        private String goods_name;
        private int num;
        /**
         * Checks that the element type of a nested generic list is kept, here String inside each
         * Goods.
         */
        private List<String> tags;
    }

    @Before
    public void setUp() {
        GB_DalviNorStatic.welcomeToDalviNor("test", RuntimeEnvironment.getApplication());
    }

    @Test
    public void jsonBecomesBeansListsAndKeys() throws Exception {
        String data = "{\"order_sn\":\"A1\",\"goods\":[{\"goods_name\":\"tea\",\"num\":2,\"tags\":[\"x\",\"y\"]}]}";
        Order order = GB_JsonUtils.getBean(data, Order.class);
        assertEquals("A1", order.order_sn);
        assertEquals(2, order.goods.get(0).num);
        assertEquals("y", order.goods.get(0).tags.get(1));
        // The overload that takes a key returns the value of that one field as the given type.
        assertEquals("abc", GB_JsonUtils.getBean("{\"token\":\"abc\",\"id\":3}", "token", String.class));

        // The second order has an empty "goods" array, which must map to an empty list rather than
        // null.
        List<Order> orders = GB_JsonUtils.getBeanList("[" + data + ",{\"order_sn\":\"A2\",\"goods\":[]}]", Order.class);
        assertEquals(2, orders.size());
        assertEquals("tea", orders.get(0).goods.get(0).goods_name);
        assertTrue(orders.get(1).goods.isEmpty());

        // ResponseUtils.getData gives null for a missing "data" and "null" for a JSON null
        assertTrue(GB_JsonUtils.getBeanList(null, Order.class).isEmpty());
        // The literal text "null" and the empty string both give an empty list rather than an
        // exception.
        assertTrue(GB_JsonUtils.getBeanList("null", Order.class).isEmpty());
        assertTrue(GB_JsonUtils.getBeanList("", Order.class).isEmpty());
        // A null input gives a null bean.
        assertNull(GB_JsonUtils.getBean(null, Order.class));

        assertEquals(1, GB_JsonUtils.getJSONObjectByJSONString("{\"status\":1}").getInt("status"));
        // Both null and non-JSON text must raise JSONException itself, so callers can catch just
        // that type.
        for (String bad : new String[] {null, "<html>"}) {
            try {
                GB_JsonUtils.getJSONObjectByJSONString(bad);
                fail("no JSONException for " + bad);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void databaseCreatesInsertsReplacesSelectsAndDeletes() throws Exception {
        // Opens the database file by name at version 1.
        GB_DatabaseUtils.openDatabase("dalvinor_test.db", 1);
        GB_DatabaseInfo columns = new GB_DatabaseInfo();
        columns.setTypeForColumn(GB_ColumnType.GB_ColumnTypeInteger, "id");
        columns.addColumnProperty(GB_ColumnProperty.GB_ColumnPropertyPrimarkey, "id");
        columns.setTypeForColumn(GB_ColumnType.GB_ColumnTypeText, "name");
        // The create statement is built from the column info; executeSQLite returns true when it
        // runs.
        assertTrue(GB_DatabaseUtils.executeSQLite(GB_DatabaseUtils.getCreateSQLiteString(columns, "person")));

        // The return value is the row id, which here equals the id written: 1 for Ann and 2 for
        // O'Neil.
        assertEquals(1L, (long) GB_DatabaseUtils.executeReplaceInfo(row(1, "Ann"), "person"));
        // The apostrophe checks that values are quoted correctly in the SQL.
        assertEquals(2L, (long) GB_DatabaseUtils.executeReplaceInfo(row(2, "O'Neil"), "person"));
        // Reusing primary key 1 overwrites Ann in place, so the table still holds 2 rows.
        GB_DatabaseUtils.executeReplaceInfo(row(1, "Bob"), "person");

        // A null info selects every row; the result is a JSON array string of row objects.
        JSONArray all = new JSONArray(GB_DatabaseUtils.executrSelectInfo(null, "person"));
        assertEquals(2, all.length());
        GB_DatabaseInfo rule = new GB_DatabaseInfo();
        rule.setRuleForColumn("O'Neil", "name");
        JSONArray found = new JSONArray(GB_DatabaseUtils.executrSelectInfo(rule, "person"));
        assertEquals(1, found.length());
        // Column values come back as strings, so integer id 2 reads as "2".
        assertEquals("2", found.getJSONObject(0).getString("id"));
        assertTrue(GB_DatabaseUtils.hasResultByExecuteSQLite(rule, "person"));

        GB_DatabaseInfo byId = new GB_DatabaseInfo();
        byId.setRuleForColumn("1", "id");
        // Bob under id 1 proves the replace overwrote the row rather than adding one.
        assertEquals("Bob", new JSONArray(GB_DatabaseUtils.executrSelectInfo(byId, "person")).getJSONObject(0).getString("name"));
        assertTrue(GB_DatabaseUtils.executeDeleteInfo(byId, "person"));
        // The second delete matches nothing and returns false.
        assertFalse(GB_DatabaseUtils.executeDeleteInfo(byId, "person"));
        assertEquals(1, new JSONArray(GB_DatabaseUtils.executrSelectInfo(null, "person")).length());

        // values alone select every row; a rule among values still picks its row
        assertEquals(1, new JSONArray(GB_DatabaseUtils.executrSelectInfo(row(3, "Cy"), "person")).length());
        GB_DatabaseInfo mixed = row(3, "Cy");
        mixed.setRuleForColumn("O'Neil", "name");
        // Only row 2 is named O'Neil, so the rule picks it, and the values 3 and Cy do not filter
        // the result.
        assertEquals("2", new JSONArray(GB_DatabaseUtils.executrSelectInfo(mixed, "person")).getJSONObject(0).getString("id"));
    }

    /**
     * Sets values only, with no rules; it serves both as a row to replace and as a selection that
     * matches every row.
     */
    private static GB_DatabaseInfo row(int id, String name) {
        GB_DatabaseInfo info = new GB_DatabaseInfo();
        info.setValueForColumn(id, "id");
        info.setValueForColumn(name, "name");
        return info;
    }

    @Test
    public void textDateAndPreferenceHelpersDoWhatTheAppsRelyOn() {
        assertTrue(GB_StringUtils.isBlank(null));
        // Whitespace, newlines included, counts as blank; " a " is not blank because it holds a
        // letter.
        assertTrue(GB_StringUtils.isBlank(" \n"));
        assertTrue(GB_StringUtils.isNotBlank(" a "));
        assertEquals("c.png", GB_StringUtils.getLastPathComponent("http://h/a/c.png"));
        // With no slash, the whole string is the last path component.
        assertEquals("c.png", GB_StringUtils.getLastPathComponent("c.png"));
        assertTrue(GB_StringUtils.isNumeric("2024"));
        assertFalse(GB_StringUtils.isNumeric("12a"));
        // An empty string is not numeric.
        assertFalse(GB_StringUtils.isNumeric(""));

        assertTrue(GB_VerificationUtils.isMobilePhoneNumber("13800000000"));
        // Eleven digits starting with 1 pass; ten digits, a leading 2 or null are rejected without
        // an exception.
        assertFalse(GB_VerificationUtils.isMobilePhoneNumber("1380000000"));
        assertFalse(GB_VerificationUtils.isMobilePhoneNumber("23800000000"));
        assertFalse(GB_VerificationUtils.isMobilePhoneNumber(null));

        // Surrounding spaces in the input still parse.
        long millis = GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd HH:mm", " 2024-02-29 08:05 ");
        assertEquals("2024-02-29 08:05", GB_DateUtils.getStringByFormat("yyyy-MM-dd HH:mm", millis));
        // Literal CJK characters in the pattern are kept as they are.
        assertEquals("2024年02月", GB_DateUtils.getStringByFormat("yyyy年MM月", millis));
        long day = GB_DateUtils.getTimeMillisByFormat("yyyyMMdd", "20240301");
        // 2024 is a leap year, so 29 February to 1 March is one day: 24 × 3600 × 1000 = 86,400,000
        // ms, with both dates parsed at midnight.
        assertEquals(24 * 3600 * 1000L, day - GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd", "2024-02-29"));

        assertFalse(GB_SharedPreferenceUtils.hasString("k_login_info"));
        GB_SharedPreferenceUtils.setString("k_login_info", "{\"token\":\"t\"}");
        assertTrue(GB_SharedPreferenceUtils.hasString("k_login_info"));
        assertEquals("{\"token\":\"t\"}", GB_SharedPreferenceUtils.getStringForKey("k_login_info"));
        // Storing an empty string makes hasString false, just as if the key were absent.
        GB_SharedPreferenceUtils.setString("k_login_info", "");
        assertFalse(GB_SharedPreferenceUtils.hasString("k_login_info"));
        GB_SharedPreferenceUtils.setString("k_login_info", "x");
        GB_SharedPreferenceUtils.removeStringForKey("k_login_info");
        // A removed key reads back as "" rather than null.
        assertEquals("", GB_SharedPreferenceUtils.getStringForKey("k_login_info"));
    }

    @Test
    public void filesGoIntoTheirOwnFolderAndAWriteThatCannotHappenSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The missing folders /notes/day1 are created along the way.
        assertTrue(GB_FileUtils.writeStringToPath("note", "/notes/day1/day"));
        assertEquals("note", GB_FileUtils.getStringFromPath("/notes/day1/day"));
        // no folder can be made under a plain file
        assertTrue(GB_FileUtils.writeStringToPath("x", "/notes/plain"));
        // The write returns false instead of throwing when a parent path is a plain file.
        assertFalse(GB_FileUtils.writeBitmapToPath(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "/notes/plain/a/b.png"));
    }

    @Test
    public void progressDialogAndToastShowAndGo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GB_ProgressUtils.getIntance().showProgressDialog("", "正在提交", activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The singleton reports the same showing state as the dialog it owns.
        assertTrue(GB_ProgressUtils.getIntance().isShowing());
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        assertFalse(dialog.isShowing());
        assertFalse(GB_ProgressUtils.getIntance().isShowing());

        // the caller hears of a cancel, whether or not a dialog was up before
        final int[] cancels = new int[1];
        // The lambda counts cancels; the idle runs the cancel handling that the dialog posted.
        GB_ToolUtils.showProgressDialog("", "正在加载", () -> cancels[0]++, activity);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancels[0]);
        GB_ProgressUtils.getIntance().showProgressDialog("", "正在加载", activity);
        // A dialog is already up from the line before; cancelling must still reach this call's new
        // callback, which takes the count to 2.
        GB_ProgressUtils.getIntance().showProgressDialog("", "正在提交", () -> cancels[0]++, activity);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cancels[0]);

        // a screen that closed with its dialog up: the next screen shows a dialog of its own
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        GB_ProgressUtils.getIntance().showProgressDialog("", "正在加载", closed.get());
        Dialog old = ShadowDialog.getLatestDialog();
        // The activity is destroyed while its dialog is still up.
        closed.pause().stop().destroy();
        GB_ProgressUtils.getIntance().showProgressDialog("", "正在加载", activity);
        // The next show builds a new dialog for the live activity instead of reusing the old one.
        assertNotSame(old, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GB_ProgressUtils.getIntance().dismissProgressDialog();

        // Toasts need no activity argument; ShadowToast reads the text of the latest one.
        GB_AlertUtils.alertMsgInContext("网络异常");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        GB_AlertUtils.alertMsgInContext("提交成功");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
