/*
 * Bottom-sheet screen that shares content to WeChat and then reports the share to a points
 * endpoint. ToMe packs a URL, title, text, image URL and a flag into the launch intent. initFrame
 * reads them back through getintent, sizes the window to the lower part of the screen and wires
 * the buttons. A click on either share option takes one of three paths: load the remote image with
 * Glide and send a webpage card, send a locally saved picture, or send a webpage card with the app
 * logo as thumbnail. Each share click also posts a share record when the network is available.
 */
package cn.welsaren.health.yundong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.welsaren.health.App;
import cn.welsaren.health.R;
import cn.welsaren.health.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvelor.lpble.Contents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareDownloadActivity extends AppCompatActivity implements GB_OnNetWorkListener,NavListener,View.OnClickListener {

    private LinearLayout layout;
    private Button button;
    private TextView wechat_share;
    private TextView qr_code_share;
    private TextView wechat_friend_share;
    private IWXAPI api;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String share_imgurl;
    private Bitmap share_bitmap;
    private String type;

    /**
     * The keys for the four strings come from string resources, so getintent must resolve the same
     * resource ids; the bitmap flag uses a literal key.
     */
    public static void ToMe(Context packageContext, String share_url, String title, String content, String imgUrl, boolean isshare_bitmap) {
        Intent intent = new Intent(packageContext,ShareDownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isshare_bitmap",isshare_bitmap);
        bundle.putString(packageContext.getString(R.string.share),share_url);
        bundle.putString(packageContext.getString(R.string.share_title),title);
        bundle.putString(packageContext.getString(R.string.share_content),content);
        bundle.putString(packageContext.getString(R.string.share_imgurl),imgUrl);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.app_main_color)
                .init();
        // The API object must be created and registered here, before any sendReq call in the share
        // methods.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initFrame();
    }

    /**
     * The saved picture is decoded from storage only when the flag is true; otherwise share_bitmap
     * stays null, which later selects the webpage-card path. Missing string extras come back as
     * null and are skipped field by field in wechatShare.
     */
    private void getintent() {
        Bundle bundle = getIntent().getExtras();
        boolean isshare_bitmap = bundle.getBoolean("isshare_bitmap");
        if(isshare_bitmap){
            share_bitmap = getimg();
        }
        shareUrl = bundle.getString(getString(R.string.share));
        shareTitle = bundle.getString(getString(R.string.share_title));
        shareContent = bundle.getString(getString(R.string.share_content));
        share_imgurl = bundle.getString(getString(R.string.share_imgurl));
    }

    private void initFrame() {
        setContentView(R.layout.activity_download_share);

        // This must run before the click listeners are set, since onClick reads the fields it
        // fills.
        getintent();
        WindowManager m = getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: on a 2000-pixel-tall display the window becomes 600 pixels high, at full width,
        // anchored to the bottom by the gravity set below.
        p.height = (int) (d.heightPixels * 0.3); //高度设置为屏幕的0.3
        p.width = (int) (d.widthPixels * 1.0);
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.BOTTOM);

        wechat_share = (TextView) findViewById(R.id.wechat_share);
        button = (Button) findViewById(R.id.share_cancle_button);
        wechat_friend_share = (TextView) findViewById(R.id.wechat_friend_share);
        layout = (LinearLayout) findViewById(R.id.share_layout);
        // This empty listener makes the panel consume its own taps, so they do not fall through to
        // onTouchEvent and close the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        wechat_share.setOnClickListener(this);
        wechat_friend_share.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    /**
     * This receives only touches that no view consumed, and closes the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_cancle_button:
                finish();
                break;
            case R.id.wechat_friend_share:
                if(share_imgurl!=null){
                    // The image is loaded through the application context, so the request is not
                    // bound to this activity and can still deliver after the finish() call below.
                    // Flag 1 selects the timeline scene in wechatShare.
                    Glide.with(getApplicationContext()).load(share_imgurl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            BitmapDrawable bd = (BitmapDrawable)resource;
                            Bitmap bitmap = bd.getBitmap();
                            wechatShare(1,bitmap);
                        }
                    });
                }else{

                    // Without an image URL, a saved local picture is sent as an image message;
                    // with neither, a webpage card is sent and falls back to the app logo
                    // thumbnail.
                    if(share_bitmap!=null){
                        wechatShare_picture(1,share_bitmap);
                    }else{
                        wechatShare(1,null);
                    }

                }
                finish();
                break;
            // This is the same three-way choice as above, with flag 0 selecting the chat-session
            // scene.
            case R.id.wechat_share:
                if(share_imgurl!=null){
                    Glide.with(getApplicationContext()).load(share_imgurl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            BitmapDrawable bd = (BitmapDrawable)resource;
                            Bitmap bitmap = bd.getBitmap();
                            wechatShare(0,bitmap);
                        }
                    });
                }else{
                    if(share_bitmap!=null){
                        wechatShare_picture(0,share_bitmap);
                    }else{
                        wechatShare(0,null);
                    }
                }
                finish();
                break;
        }
        // This runs right after a share is started, not after WeChat replies. The user id defaults
        // to an empty string when none is stored in settings.
        if (view.getId()!= R.id.share_cancle_button){
            if (GB_NetWorkUtils.checkNetWork()) {

                List<NameValuePair> arr = getArr();
                arr.add(new BasicNameValuePair("type","share"));
                arr.add(new BasicNameValuePair("userid", App.settings.getString("userid","")));
                // Request code 1 is passed back to the callbacks below, which do not use it.
                GB_NetWorkUtils.startPostAsyncRequest(System.getProperty("stub.host", "https://health-app.example/")+"Api/other/point",arr,1, this);
            }
        }
    }

    @Override
    public void GB_requestDidFailed(int requestCode) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response res, int requestCode) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }


    /**
     * Each call returns a new mutable list, so the parameters added in onClick do not accumulate
     * across clicks.
     */
    public List<NameValuePair> getArr(){
        return new ArrayList<>();
    }

    /**
     * Flag 0 sends to a WeChat chat session and any other value to the timeline. A null bitmap is
     * replaced by the app logo so the card gets a thumbnail, which zoomImage compresses starting
     * at JPEG quality 100.
     */
    private void wechatShare(int flag,Bitmap bmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        if(shareUrl!=null){
            webpage.webpageUrl = shareUrl;
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if ((shareTitle!=null)){
            msg.title = shareTitle;
        }
        if ((shareContent!=null)){
            msg.description = shareContent;
        }
        if(bmp==null){
            bmp = ViewUtils.drawableToBitamp(Contents.App_Logo);
        }
        msg.thumbData = zoomImage(bmp,100);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    /**
     * The whole bitmap goes into the image object, and flag selects the scene as in wechatShare.
     */
    public void wechatShare_picture(int flag,Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    // 逐步降低JPEG质量，直到压缩结果小于64KB；质量降到0仍不够小时，图片缩小一半再从质量100开始
    public static byte[] zoomImage(Bitmap originalImage, int size) {
        // size is the JPEG quality. Trace: each result of 64 KB or more retries at 10 less, so one
        // scale gets up to 11 attempts (100, 90, ..., 0). After quality 0 the value becomes -10,
        // and the bitmap is halved, for example from 800x600 to 400x300, before restarting at 100.
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        originalImage.compress(Bitmap.CompressFormat.JPEG, size, out);
        byte[] bytes = out.toByteArray();
        if (out.toByteArray().length >= 64 * 1024) {
            size -= 10;
            if (size < 0) {
                return zoomImage(Bitmap.createScaledBitmap(originalImage, originalImage.getWidth() / 2, originalImage.getHeight() / 2, true), 100);
            }
            return zoomImage(originalImage, size);
        }
        return bytes;
    }


    public Bitmap getimg(){
        // Reads step.jpg from the ptangimage folder under external storage, returning null when
        // the file is absent or an exception is thrown.
        File file = new File(Environment.getExternalStorageDirectory()+"/ptangimage/");
        Bitmap bitmap= null;
        try {
            File f = new File(file,"step.jpg");

            // decodeFile returns null when the data cannot be decoded, so callers must still check
            // share_bitmap for null.
            if (f.exists()){
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/ptangimage/step.jpg");
            }else{
                Log.e("yl","yl");
            }
        } catch (Exception e) {
            return bitmap;
        }
        return bitmap;
    }

    /**
     * The navigation callbacks do nothing here; the screen closes through the cancel button or an
     * unconsumed touch.
     */
    @Override
    public void onClickLeft() {

    }

    @Override
    public void onClickRight() {

    }
}
