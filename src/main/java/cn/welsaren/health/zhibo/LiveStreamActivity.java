package cn.welsaren.health.zhibo;

import cn.welsaren.health.OKHttpUtils.API;
import cn.welsaren.health.YuanChengYiLiao;

/**
 * 直播: plays the live room whose id the H5 page handed over (extra "zhiBoID") in its web player.
 */
public class LiveStreamActivity extends YuanChengYiLiao {

    @Override
    protected String pageUrl() {
        // A missing extra gives null, which is passed to API.live as it is.
        return API.live(getIntent().getStringExtra("zhiBoID"));
    }
}
