/*
 * Plays a warm-up video, packaged as a raw resource, in a JCVideoPlayer under a status bar and
 * title bar tinted with the app's main color. onCreate styles the status bar first. initFrame then
 * inflates the layout, sets the title and back button, and hands the player a resource URI. The
 * left nav button finishes the activity. Playback is torn down on pause for all players and on
 * destroy for this player.
 */
package cn.welsaren.health.yundong;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.welsaren.health.R;
import cn.welsaren.health.yundong.Utils.NavUtils;

import com.gyf.immersionbar.ImmersionBar;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class ReShengPlayActivity  extends AppCompatActivity implements NavListener, View.OnClickListener, JCVideoPlayer.VideoCallback, JCVideoPlayer.VideoJiFenCallback {

    private JCVideoPlayer jcVideoPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.app_main_color)
                .init();
        initFrame();
        initData();
    }

    private void initFrame() {
        setContentView(R.layout.activity_yundong_resheng_play);
        NavUtils.setTitle("热身运动",Color.WHITE, getResources().getColor(R.color.app_main_color),this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white,this,this);
        jcVideoPlayer = (JCVideoPlayer)findViewById(R.id.videocontroller);

        // An android.resource URI built from the package name and the raw id lets the player open
        // the bundled file directly from the APK.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.resheng);
        jcVideoPlayer.setUp(uri.toString(),true,"http://n.sinaimg.cn/transform/20150925/fQSS-fxieymv7619141.jpg","",this,this,this,"d");
    }

    @Override
    public void clickJiFenVideo() {
    }

    @Override
    public void clickVideo(View view) {

    }

    /**
     * 点击回调
     * @param view
     */
    @Override
    public void onClick(View view) {

    }


    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing every player here stops playback once the screen leaves the foreground,
        // instead of letting it continue in the background.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the field is nulled and before super.onDestroy runs, while
        // the player view still exists.
        jcVideoPlayer.releaseMedia();
        jcVideoPlayer = null;
        super.onDestroy();

    }




    private void initData() {


    }
}
