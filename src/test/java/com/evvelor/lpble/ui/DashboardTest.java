/*
 * Checks that both host activities, XinDianAcitvity and MainActivity2, put DashboardFragment in
 * the ecg container and keep the user and data passed in the launch intent.
 */
package com.evvelor.lpble.ui;

import static com.evvelor.lpble.EcgTestSupport.idle;
import static com.evvelor.lpble.EcgTestSupport.open;
import static com.evvelor.lpble.EcgTestSupport.user;
import static com.evvelor.lpble.EcgTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Fails the test if the container holds another fragment, before casting.
     */
    private static DashboardFragment dashboard(XinDianAcitvity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(com.evvelor.lpble.R.id.ecg_container);
        assertTrue(f instanceof DashboardFragment);
        return (DashboardFragment) f;
    }

    @Test
    public void eachHostOpensTheDashboardForItsUser() throws Exception {
        XinDianAcitvity main = open(XinDianAcitvity.class, user(11, "张三"));
        // The user id comes from the userEntity extra, and the data string is returned exactly as
        // sent.
        assertEquals(11, main.getUser().getUserId());
        assertEquals("{\"type\":\"ecg\"}", main.getData());
        // While unconnected, the device label shows the connect prompt.
        assertEquals("点击连接设备", dashboard(main).binding.device.getText().toString());

        MainActivity2 shop = open(MainActivity2.class, user(12, "李四"));
        assertEquals(12, shop.getUser().getUserId());
        assertNotNull(dashboard(shop).binding.hr);
    }
}
