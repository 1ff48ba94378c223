/*
 * Runs HTTP requests, loads images into Buttons and ImageViews, downloads files with progress
 * reporting, and shows app-update dialogs, all through static methods. Image loads first try an
 * in-memory cache. Otherwise a pooled background task reads a cached file or fetches the URL, then
 * posts the bitmap to a Handler on the caller's thread. The static map cacheKeyForObject remembers
 * the latest key asked for by each container, and late results are checked against it. Requests
 * are built in getAsyncTask, and most start methods keep the task in the static request field so
 * cancelRequest can stop it. The download loop polls the static download_cancel flag, which the
 * progress dialog's cancel button sets.
 */
package com.dalvinor.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.GB_Placeholder;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnDownLoadListener;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.entity.GB_loadImageBean;
import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;

/**
 * Silences lint's HandlerLeak check, which flags the anonymous Handler subclass that downLoadFile
 * creates.
 */
@SuppressLint("HandlerLeak")
public class GB_NetWorkUtils {

    //GB_NetWorkUtils	网络请求工具类

    //客户端请求使用的方法的类型
    private enum GB_RequestType{
        /**
         * In doInBackground this selects a multipart POST when image parameters are present, and a
         * form POST with cookies when they are not.
         */
        GB_RequestTypePost,         //Post
        /**
         * In doInBackground this selects getResponseFromGetUrl, which receives only the URL,
         * cookies and encoding, so any params list is ignored.
         */
        GB_RequestTypeGet           //Get
    }

    //请求对象
    public static AsyncTask<String, Integer, HashMap<String, Object>> request;

    //控制开关
    private static boolean download_cancel;
    //Key
    private static String kResult = "GB_kResult";

    //-----------------------------Image-------------------------------------

    //图片缓存
    static UsingFreqLimitedMemoryCache memoryCache = new UsingFreqLimitedMemoryCache(25000);
    //cache对应的唯一标识
    private static Map<Object, String> cacheKeyForObject = Collections.synchronizedMap(new WeakHashMap<Object, String>());

    ///Description：					Cancel request
    ///						        取消网络请求
    ///param：					    null
    ///return：           			null
    //----------------------------------------------------
    public static void onDestroy() {
        // Stops only the task held in the request field; image loads and file downloads already
        // handed to the pool keep running.
        cancelRequest();
    }

    ///Description：					Stop request
    ///						        停止网络请求
    ///param：					    null
    ///return：           			null
    //----------------------------------------------------
    public static synchronized void cancelRequest(){
        // The method is synchronized on the class, and the field is cleared after cancel(true), so
        // a second call finds nothing and does nothing.
        if(GB_ToolUtils.isNotNull(request)){
            request.cancel(true);
            request = null;
        }
    }

    ///Description：					Check network is connected or Not?
    ///						        检查网络是否可用
    ///param：					    null
    ///return：           			Whether the network is available
    ///						        网络是否可用
    //----------------------------------------------------
    public static boolean checkNetWork(){
        boolean isNet = false;
        // Besides returning the result, a missing network also shows the configured no-network
        // alert as a side effect.
        if(GB_HttpUtils.hasNetwork()){
            isNet = true;
        }else {
            GB_AlertUtils.alertMsgInContext(GB_DalviNorConfig.GB_AlertNoNetWorkText);
        }
        return isNet;
    }

    //-----------------------------Image-------------------------------------

    ///Description：					Load network pictures
    ///						        Without cache
    ///						        加载网络图片,不支持缓存
    ///param：					    button : Need to load the picture Button
    ///										 需要加载图片的按钮
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, Button button){

        // All the shorter loadImage overloads fill in the same defaults: no cache type, no path
        // (the library cache directory), key id 0, and no listener (the default listener applies
        // the bitmap through useBitmap).
        return startLoadImage(url, button,GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0,null);
    }

    ///Description：					Load network pictures，Through the method of callback
    ///						        Without cache
    ///						        加载网络图片,不支持缓存
    ///param：					    button : Need to load the picture Button
    ///										 需要加载图片的按钮
    ///										listener : Remember that, loading Listener
    ///										 记录加载完成之后的监听器
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, Button button, GB_OnLoadImageListener listener){

        // A caller-supplied listener replaces the default one completely, so the bitmap is only
        // shown if the listener itself shows it.
        return startLoadImage(url, button, GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0, listener);
    }



    ///Description：					Load network pictures
    ///						        Without cache
    ///						        加载网络图片,不支持缓存
    ///param：					    imageView : Need to load the picture ImageView
    ///										 需要加载图片的ImageView
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, ImageView imageView){

        // With GB_ImageCacheTypeNone the memory hit is ignored and removed, and no file is read or
        // written, so each call fetches the image from the network again.
        return startLoadImage(url, imageView,GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0,null);
    }

    ///Description：					Load network pictures，Through the method of callback
    ///						        Without cache
    ///						        加载网络图片,不支持缓存
    ///param：					    imageView : Need to load the picture ImageView
    ///										 需要加载图片的ImageView
    ///										listener : Remember that, loading Listener
    ///										 记录加载完成之后的监听器
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, ImageView imageView, GB_OnLoadImageListener listener){

        // Same as the Button variant; useBitmap is the only place where Button and ImageView are
        // handled differently.
        return startLoadImage(url, imageView, GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0, listener);
    }



    ///Description：					Load network picture, without a save path
    ///						        Path defaults to the cache directory
    ///						        加载网络图片,不需要有保存路径,默认在缓存目录下
    ///param：					    button : Need to load the picture Button
    ///										 需要加载图片的按钮
    ///										cacheType : The way to save the pictures
    ///										 图片保存方式
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, Button button,GB_ImageCacheType cacheType){

        // The file is named from the URL's hash and last path component inside the cache
        // directory, and file caching only happens when an SD card is present and the directory
        // can be created.
        return startLoadImage(url, button, cacheType, null, 0,null);
    }
    ///Description：					Load web pictures
    ///						        Path defaults to the cache directory
    ///						        加载网络图片,不需要有保存路径,默认在缓存目录下
    ///param：					    imageView : Need to load the picture ImageView
    ///										 需要加载图片的ImageView
    ///										cacheType : The way to save the pictures
    ///										 图片保存方式
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, ImageView imageView,GB_ImageCacheType cacheType){

        // ImageView counterpart of the Button overload above; the cache type decides whether
        // memory and file hits are used (Load, All) and whether network results are written to
        // disk (Save, All).
        return startLoadImage(url, imageView, cacheType, null, 0,null);
    }

    ///Description：					Load network pictures.
    ///						        加载网络图片
    ///param：					    button : Need to load the picture Button
    ///										 需要加载图片的按钮
    ///										cacheType : The way to save the pictures
    ///										 图片保存方式
    ///										listener : Remember that, loading Listener
    ///										 记录加载完成之后的监听器
    ///return：           			Whether loading started
    ///						        是否开始加载
    //----------------------------------------------------
    public static boolean loadImage(String url, Button button, GB_ImageCacheType cacheType, GB_OnLoadImageListener listener){

        // Passing GB_ImageCacheTypeNone together with a listener gives a network-only load with a
        // custom callback.
        return startLoadImage(url, button, cacheType, null, 0, listener);
    }

    /**
     * ImageView counterpart of the overload above, with the default storage directory and key id
     * 0.
     */
    public static boolean loadImage(String url, ImageView imageView, GB_ImageCacheType cacheType, GB_OnLoadImageListener listener){

        return startLoadImage(url, imageView, cacheType, null, 0, listener);
    }

    /**
     * A custom directory is only used when a cache type other than None is given; otherwise the
     * path is dropped and nothing is written.
     */
    public static boolean loadImage(String url, Button button,GB_ImageCacheType cacheType, String path){

        return startLoadImage(url, button, cacheType, path, 0,null);
    }



    /**
     * ImageView counterpart of the overload above; the path is a directory, and the file name
     * inside it is still built from the URL.
     */
    public static boolean loadImage(String url, ImageView imageView,GB_ImageCacheType cacheType, String path){

        return startLoadImage(url, imageView, cacheType, path, 0,null);
    }

    /**
     * Combines a custom storage directory with a caller listener; the listener's container
     * argument is the Button passed here.
     */
    public static boolean loadImage(String url, Button button,GB_ImageCacheType cacheType, String path,GB_OnLoadImageListener listener){

        return startLoadImage(url, button, cacheType, path, 0,listener);
    }

    /**
     * ImageView counterpart of the overload above.
     */
    public static boolean loadImage(String url, ImageView imageView,GB_ImageCacheType cacheType, String path,GB_OnLoadImageListener listener){

        return startLoadImage(url, imageView, cacheType, path, 0,listener);
    }

    public static boolean loadImage(String url, Button button,GB_ImageCacheType cacheType, String path, int id){

        return startLoadImage(url, button, cacheType, path, id,null);
    }

    /**
     * ImageView counterpart of the id overload; the id is also handed back to the listener as its
     * id argument.
     */
    public static boolean loadImage(String url, ImageView imageView,GB_ImageCacheType cacheType, String path, int id){

        return startLoadImage(url, imageView, cacheType, path, id,null);
    }

    /**
     * Most complete Button form; every other Button overload reaches startLoadImage with defaults
     * filled in.
     */
    public static boolean loadImage(String url, Button button,GB_ImageCacheType cacheType, String path, int id,GB_OnLoadImageListener listener){

        return startLoadImage(url, button, cacheType, path, id, listener);
    }

    /**
     * Most complete ImageView form; every other ImageView overload reaches startLoadImage with
     * defaults filled in.
     */
    public static boolean loadImage(String url, ImageView imageView,GB_ImageCacheType cacheType, String path, int id,GB_OnLoadImageListener listener){

        return startLoadImage(url, imageView, cacheType, path, id, listener);
    }

    /**
     * Returns false only when the URL fails isUrl. Otherwise it returns true, either after
     * delivering a memory hit synchronously or after queuing a background load whose result
     * arrives later through the listener.
     */
    private static boolean startLoadImage(final String url, final Object container,final GB_ImageCacheType cacheType,String _path,int keyId,GB_OnLoadImageListener _listener){
        //加载图片的路径,Url错误
        boolean canLoad = false;
        // An invalid URL exits before the container is bound to a key, so any earlier load for
        // this container can still deliver its result.
        if(!GB_VerificationUtils.isUrl(url)){
            return canLoad;
        }

        //储存的路径
        String path = _path;
        // With no path given, the library's cache directory is used as the storage directory.
        if(GB_ToolUtils.isNull(path)){
            path = GB_FileUtils.getDalviNorCachePath();
        }

        //加载图片监听器
        final GB_OnLoadImageListener listener = GB_ToolUtils.isNull(_listener) ? new GB_OnLoadImageListener() {
            // The default listener applies a non-null bitmap to the container and ignores null
            // results.
            @Override
            public void GB_loadImageDidFinish(Bitmap bitmap, Object container,int id) {

                if(GB_ToolUtils.isNotNull(bitmap)){
                    GB_NetWorkUtils.useBitmap(bitmap,container);
                }
            }

            // With the default listener a failed load leaves the container showing whatever it
            // showed before.
            @Override
            public void GB_loadImageDidNull(Object container, int id) {}
        } : _listener;

        // Binds the container to this load's key before anything else. If a reused view is asked
        // for a new URL, this overwrite makes isSame reject results of the older load when they
        // arrive.
        cacheKeyForObject.put(container, url+keyId);

        //优先判断内存
        Bitmap temp = memoryCache.get(url+keyId);
        // A memory hit counts only for Load or All. For None or Save the entry is removed below
        // and the image is fetched again; for example, Save always re-downloads and rewrites the
        // file.
        if(GB_ToolUtils.isNotNull(temp) && (cacheType == GB_ImageCacheType.GB_ImageCacheTypeLoad ||cacheType == GB_ImageCacheType.GB_ImageCacheTypeAll)){
            //cacheType记录缓存和保存的开关
            if(isSame(url+keyId,container)){
                GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogNetWorkBaseActivityLoadMemoryCachePicture);
                listener.GB_loadImageDidFinish(temp,container,keyId);
            }
            // Marks the load as served so the background task below is skipped.
            canLoad = true;
        }else {
            // Drops any memory entry for this key when it is not used, so a None or Save load does
            // not leave a stale bitmap for a later Load call.
            memoryCache.remove(url+keyId);
        }

        if(!canLoad){
            // File caching needs a cache type other than None, an SD card, and a directory that
            // can be created. The file name is "DalviNor_" + url.hashCode() + "_" + last path
            // component; for example, a hash of -42 and ".../a.png" give "DalviNor_-42_a.png".
            if(cacheType != GB_ImageCacheType.GB_ImageCacheTypeNone && GB_FileUtils.hasSDCard() && GB_FileUtils.createPath(path, false)){
                path = GB_FileUtils.getCompletePath(path, GB_StringUtils.appendString("DalviNor_" + url.hashCode() + "_", GB_StringUtils.getLastPathComponent(url)));
            }else {
                // With no usable file path, the line below forces the type to None even if All was
                // requested, so the background task neither reads nor writes a file.
                path = null;
            }

            // From here on the bean's type, not the caller's cacheType, decides whether the
            // background task reads or writes the file.
            final GB_ImageCacheType type = GB_ToolUtils.isNull(path) ? GB_ImageCacheType.GB_ImageCacheTypeNone : cacheType;
            //异步加载图片
            final GB_loadImageBean bean = new GB_loadImageBean();
            bean.setListener(listener);
            bean.setUrl(url);
            bean.setType(type);
            if(GB_StringUtils.isNotBlank(path)){
                // The path is left unset for network-only loads, which never touch the file
                // system.
                bean.setPath(path);
            }
            bean.setContainer(container);
            bean.setTag(keyId);

            // The no-argument Handler binds to the calling thread's Looper, so startLoadImage must
            // be called on a Looper thread, and every listener call below is posted back to that
            // thread.
            final Handler handler = new Handler();

            // Runs on a pool thread: it tries the cached file first, then the network, and posts
            // exactly one success or failure callback to the handler.
            final Runnable r = new Runnable() {

                @Override
                public void run() {

                    Bitmap temp = null;
                    final String url = bean.getUrl();

                    // Save does not read the file, so a saved copy is only reused by later Load or
                    // All calls.
                    if(bean.getType() == GB_ImageCacheType.GB_ImageCacheTypeAll ||bean.getType() == GB_ImageCacheType.GB_ImageCacheTypeLoad){
                        temp = GB_FileUtils.getBitmapFromPath(bean.getPath());
                    }

                    if(GB_ToolUtils.isNotNull(temp)){
                        //同步到控件
                        final Bitmap bitmap = temp;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                // A file hit is cached in memory and delivered only if the
                                // container is still bound to this key; otherwise the bitmap is
                                // dropped.
                                if(isSame(bean.getUrl()+bean.getTag(),bean.getContainer())){
                                    memoryCache.put(bean.getUrl()+bean.getTag(), bitmap);
                                    Object object = bean.getContainer();
                                    //判断容器是否为空
                                    if(GB_ToolUtils.isNotNull(bean.getContainer())){
                                        // The bean's tag is passed as the listener's id, so the
                                        // listener sees the keyId it was started with.
                                        bean.getListener().GB_loadImageDidFinish(bitmap,object,bean.getTag());
                                        GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogNetWorkBaseActivityLoadLocalPicture);
                                    }
                                }
                            }
                        });
                    }else {
                        //从网络加载
                        if(GB_HttpUtils.hasNetwork()){
                            // Without a network temp stays null, which leads to the
                            // GB_loadImageDidNull branch.
                            temp = GB_HttpUtils.getBitmapFromGetUrl(url,null);
                            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogNetWorkBaseActivityLoadUrlPicture);

                        }

                        if(GB_ToolUtils.isNotNull(temp)){
                            final Bitmap bitmap = temp;
                            //保存
                            //先删除,在保存
                            if(bean.getType() == GB_ImageCacheType.GB_ImageCacheTypeSave ||bean.getType() == GB_ImageCacheType.GB_ImageCacheTypeAll){
                                // The delete and write run on the pool thread before the result is
                                // posted, so the file exists by the time the listener runs.
                                GB_FileUtils.deleteFile(bean.getPath());
                                GB_FileUtils.writeBitmapToPath(temp, bean.getPath());
                            }



                            //同步到控件
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // Unlike a file hit, a network result is cached in memory even
                                    // when the container has since been bound to another key; only
                                    // the listener call is filtered by isSame.
                                    memoryCache.put(bean.getUrl()+bean.getTag(), bitmap);
                                    Object object = bean.getContainer();
                                    //判断容器是否为空
                                    if(GB_ToolUtils.isNotNull(bean.getContainer())){

                                        if(isSame(bean.getUrl()+bean.getTag(),bean.getContainer())){
                                            // Delivery only when this load is still the
                                            // container's latest, so a recycled view never shows
                                            // an older image.
                                            bean.getListener().GB_loadImageDidFinish(bitmap,object,bean.getTag());
                                        }
                                    }
                                }
                            });
                        }else {
                            //没有下载到图片
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // The failure callback is not filtered by isSame, so it
                                    // reaches the listener even if the container has moved on to
                                    // another URL.
                                    bean.getListener().GB_loadImageDidNull(bean.getContainer(), bean.getTag());
                                }
                            });
                        }
                    }
                }
            };

            // The work runs on the shared pool from GB_DalviNorStatic, so how many images load at
            // once depends on that pool.
            GB_DalviNorStatic.getPool().execute(r);
            canLoad = true;
        }

        // True both for a memory hit and for a queued background load; false only for an invalid
        // URL.
        return canLoad;
    }

    //-----------------------------Request-------------------------------------

    ///Description：					POST asynchronous request to upload
    ///						        使用POST的方式提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										params：Parameters sent to services
    ///										 提交到服务的参数
    ///										tag : mark
    ///										 标记
    ///                                    encoding：new String(a.getBytes("ISO8859-1"), "UTF-8"); "gb2312" "UTF-8"...
    ///                                    字符转编码
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///										cookies : cookie
    ///										cookie
    ///return：           			null
    //----------------------------------------------------
    public static void startPostAsyncRequest(String mainURL,List<NameValuePair> params, int tag,String encoding,GB_OnNetWorkListener onNetWorkListener,List<Cookie> cookies){
        // Without a network the call does nothing: no task is created and the listener gets no
        // callback.
        if(GB_HttpUtils.hasNetwork()){
            // Cancels the previous tracked request first, so at most one task started through
            // these POST methods stays reachable from cancelRequest.
            cancelRequest();
            request = getAsyncTask(mainURL,  params, null, tag,encoding, onNetWorkListener,GB_RequestType.GB_RequestTypePost,cookies);
            // AsyncTask.execute must be called on the main thread, so these start methods need to
            // be called from there.
            request.execute();
        }
    }

    ///Description：					POST asynchronous request to upload
    ///						        使用POST的方式提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										params：Parameters sent to services
    ///										 提交到服务的参数
    ///										tag : mark
    ///										 标记
    ///                                    encoding：new String(a.getBytes("ISO8859-1"), "UTF-8"); "gb2312" "UTF-8"...
    ///                                    字符转编码
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///return：           			null
    //----------------------------------------------------
    public static void startPostAsyncRequest(String mainURL,List<NameValuePair> params, int tag,String encoding,GB_OnNetWorkListener onNetWorkListener){
        // Same as the cookie variant, but the form POST is sent with null cookies.
        if(GB_HttpUtils.hasNetwork()){
            cancelRequest();
            request = getAsyncTask(mainURL,  params, null , tag,encoding, onNetWorkListener,GB_RequestType.GB_RequestTypePost,null);
            request.execute();
        }
    }

    ///Description：					POST asynchronous request to upload
    ///						        使用POST的方式提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										params：Parameters sent to services
    ///										 提交到服务的参数
    ///										tag : mark
    ///										 标记
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///										cookies : cookie
    ///										cookie
    ///return：           			null
    //----------------------------------------------------
    public static void startPostAsyncRequest(String mainURL,List<NameValuePair> params, int tag,GB_OnNetWorkListener onNetWorkListener,List<Cookie> cookies){
        // Encoding defaults to "UTF-8" in this overload.
        if(GB_HttpUtils.hasNetwork()){
            cancelRequest();
            // Passing null for imageParams makes doInBackground take the plain form-POST branch.
            request = getAsyncTask(mainURL,  params, null , tag,"UTF-8", onNetWorkListener,GB_RequestType.GB_RequestTypePost,cookies);
            request.execute();
        }
    }

    ///Description：					POST asynchronous request to upload
    ///						        使用POST的方式提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										params：Parameters sent to services
    ///										 提交到服务的参数
    ///										tag : mark
    ///										 标记
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///return：           			null
    //----------------------------------------------------
    public static void startPostAsyncRequest(String mainURL,List<NameValuePair> params, int tag,GB_OnNetWorkListener onNetWorkListener){
        // Simplest POST form: "UTF-8", no cookies, and the previous tracked request is cancelled.
        if(GB_HttpUtils.hasNetwork()){
            cancelRequest();
            request = getAsyncTask(mainURL,  params, null , tag,"UTF-8", onNetWorkListener,GB_RequestType.GB_RequestTypePost,null);
            request.execute();
        }
    }

    ///Description：					POST asynchronous request to upload, without cancelling the current request
    ///						        使用POST的方式提交Http请求,不取消当前请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										params：Parameters sent to services
    ///										 提交到服务的参数
    ///										tag : mark
    ///										 标记
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///return：           			null
    //----------------------------------------------------
    public static void startSinglePostAsyncRequest(String mainURL,List<NameValuePair> params, int tag,GB_OnNetWorkListener onNetWorkListener){
        // The task is neither stored in request nor preceded by cancelRequest, so it runs
        // alongside the current request and cannot be stopped through cancelRequest.
        if(GB_HttpUtils.hasNetwork()){
            getAsyncTask(mainURL,  params, null , tag,"UTF-8", onNetWorkListener,GB_RequestType.GB_RequestTypePost,null).execute();
        }
    }

    ///Description：					POST asynchronous to upload files
    ///						        使用POST 异步提交文件以及参数
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///                                    encoding：new String(a.getBytes("ISO8859-1"), "UTF-8"); "gb2312" "UTF-8"...
    ///                                    encoding：字符转编码
    ///										params：Parameters sent to services
    ///										 提交到服务的参数
    ///										imageParams:需要上传的图片
    ///										mimeType
    ///                                     image/png image/text "image/png"...
    ///										tag : mark
    ///										 标记
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///return：           			null
    //----------------------------------------------------
    public static void startMultipartPostAsyncRequest(String mainURL,String encoding,List<NameValuePair> params, Map<String, GB_File> imageParams,String mimeType, int tag,GB_OnNetWorkListener onNetWorkListener){
        // If imageParams turns out blank, doInBackground falls back to a plain form POST and
        // mimeType is not used; the multipart branch never sends cookies.
        if(GB_HttpUtils.hasNetwork()){
            cancelRequest();
            // Goes through the getAsyncTask overload that carries mimeType; the other POST methods
            // use the overload that passes null for it.
            request = GB_NetWorkUtils.getAsyncTask(mainURL, params, imageParams,mimeType, tag,encoding, onNetWorkListener,GB_RequestType.GB_RequestTypePost,null);
            request.execute();
        }
    }

    ///Description：					Get asynchronous request from upload
    ///						        使用Get的方式异步提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										tag : mark
    ///										 标记
    ///                                    encoding：new String(a.getBytes("ISO8859-1"), "UTF-8"); "gb2312" "UTF-8"...
    ///                                    encoding：字符转编码
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///										cookies : cookie
    ///										cookie
    ///return：           			null
    //----------------------------------------------------
    public static void startGetAsyncRequest(String mainURL,int tag,String encoding,GB_OnNetWorkListener onNetWorkListener,List<Cookie> cookies){
        // GET variants do not call cancelRequest first; the new task overwrites the request
        // reference, so an earlier task keeps running but can no longer be cancelled through it.
        if(GB_HttpUtils.hasNetwork()){
            request = getAsyncTask(mainURL,  null , null , tag, encoding, onNetWorkListener,GB_RequestType.GB_RequestTypeGet,cookies);
            request.execute();
        }
    }

    ///Description：					Get asynchronous request from upload
    ///						        使用Get的方式异步提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										tag : mark
    ///										 标记
    ///                                    encoding：new String(a.getBytes("ISO8859-1"), "UTF-8"); "gb2312" "UTF-8"...
    ///                                    encoding：字符转编码
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///return：           			null
    //----------------------------------------------------
    public static void startGetAsyncRequest(String mainURL,int tag,String encoding,GB_OnNetWorkListener onNetWorkListener){
        // This overload and the one without cookies or encoding start nothing when the listener is
        // null; the cookie overloads have no such check.
        if(GB_HttpUtils.hasNetwork()){
            if(GB_ToolUtils.isNotNull(onNetWorkListener)){
                request = getAsyncTask(mainURL,  null , null , tag, encoding, onNetWorkListener,GB_RequestType.GB_RequestTypeGet,null);
                request.execute();
            }
        }
    }

    ///Description：					Get asynchronous request from upload
    ///						        使用Get的方式异步提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										tag : mark
    ///										 标记
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///										cookies : cookie
    ///										cookie
    ///return：           			null
    //----------------------------------------------------
    public static void startGetAsyncRequest(String mainURL,int tag,GB_OnNetWorkListener onNetWorkListener,List<Cookie> cookies){
        // Encoding defaults to "UTF-8"; the cookies are passed to getResponseFromGetUrl.
        if(GB_HttpUtils.hasNetwork()){
            request = getAsyncTask(mainURL,  null , null , tag, "UTF-8", onNetWorkListener,GB_RequestType.GB_RequestTypeGet,cookies);
            request.execute();
        }
    }

    ///Description：					Get asynchronous request from upload.
    ///						        使用Get的方式异步提交Http请求
    ///param：					    mainURL : request URL
    ///										 请求路径
    ///										tag : mark
    ///										 标记
    ///										onNetWorkListener : Monitor
    ///										 监听器
    ///return：           			null
    //----------------------------------------------------
    public static void startGetAsyncRequest(String mainURL,int tag,GB_OnNetWorkListener onNetWorkListener){
        // Defaults to "UTF-8" with no cookies, and skips the request when the listener is null.
        if(GB_HttpUtils.hasNetwork()){
            if(GB_ToolUtils.isNotNull(onNetWorkListener)){
                request = getAsyncTask(mainURL,  null , null , tag, "UTF-8", onNetWorkListener,GB_RequestType.GB_RequestTypeGet,null);
                request.execute();
            }
        }
    }

    //-----------------------------download-------------------------------------

    ///Description：					Download a document to the temp path
    ///						        下载一个文件到临时目录
    ///param：					    downLoadPath : The url of the download
    ///										 下载的路径
    ///										fileSize：Download file size
    ///										 下载文件的大小
    ///										onDownLoadListener : Remember that, download the listener
    ///										 记录下载完成之后的监听器
    ///	        							activity : The context of the activity
    ///									     activity的上下文
    ///return：           			null
    //----------------------------------------------------
    public static void downLoadFileToTempPath(final String downLoadPath,final int fileSize,final  GB_OnDownLoadListener onDownLoadListener,Activity activity){

        // The file goes into the library temp directory, named after the last path component of
        // the URL.
        downLoadFile(downLoadPath, GB_FileUtils.getDalviNorTempPath(), fileSize, onDownLoadListener);
    }


    ///Description：					Add a default progress bar
    ///						        添加一个默认的进度条
    ///param：					    title : Title
    ///   										 标题
    ///   										message : Description
    ///   										 描述
    ///   										isChangeByListener : Whether the dialog can be cancelled
    ///   										 是否可以取消
    ///   										listener : Remember that, download the listener
    ///   										 记录下载完成之后的监听器
    ///	        								activity : The context of the activity
    ///									         activity的上下文
    ///return：           			The listener wrapped with the progress bar
    ///						        包装了进度条的监听器
    //----------------------------------------------------
    public static GB_OnDownLoadListener addDefaultprogressBar(String title,String message,boolean isChangeByListener,final GB_OnDownLoadListener listener,Activity activity){

        // If the listener is blank it is returned unchanged and no dialog is shown. Otherwise a
        // dialog is shown at once and a wrapper that drives it is returned.
        GB_OnDownLoadListener onDownLoadListener = listener;
        if(!GB_ToolUtils.isBlank(listener)){
            final  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final  String o_title = title;
            final  String o_message = message;
            String  string_title = title;
            String  string_message = message;
            // The percentage placeholder starts at "0%"; for example, a title of "Upgrading " +
            // placeholder is first shown as "Upgrading 0%".
            if(GB_StringUtils.isNotBlank(o_title) && o_title.indexOf(GB_Placeholder.Percentage) != -1){
                string_title = o_title.replace(GB_Placeholder.Percentage, "0%");
            }

            if(GB_StringUtils.isNotBlank(o_message) && o_message.indexOf(GB_Placeholder.Percentage) != -1){
                string_message = o_message.replace(GB_Placeholder.Percentage, "0%");
            }

            builder.setTitle(string_title);
            builder.setMessage(string_message);
            // The same flag decides whether the dialog can be dismissed and whether the cancel
            // button below is added.
            builder.setCancelable(isChangeByListener);

            //horizontal
            final ProgressBar progressBar = new ProgressBar(activity,null, android.R.attr.progressBarStyleHorizontal);
            // ProgressBar's default maximum is 100, so the percent values from downLoadFile map
            // directly onto it.
            progressBar.setProgress(0);
            //add to layout
            LinearLayout linearLayout =new LinearLayout(activity);

            // The bar fills the dialog's width and wraps its own height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 5dp left and right and 10dp top and bottom, converted to pixels by
            // dp2px.
            params.setMargins(GB_DeviceUtils.dp2px(GB_DalviNorStatic.getContext(), 5),GB_DeviceUtils.dp2px(activity, 10),GB_DeviceUtils.dp2px(GB_DalviNorStatic.getContext(), 5),GB_DeviceUtils.dp2px(activity, 10));
            linearLayout.addView(progressBar, params);

            builder.setView(linearLayout);

            if(isChangeByListener){
                // The only shown way to cancel a download: the button sets the shared flag that
                // the download loop checks after each chunk.
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The flag is static and shared, so this stops whichever download is
                        // running; downLoadFile clears it again when a new download starts.
                        download_cancel = true;
                        dialog.dismiss();
                    }
                });
            }

            final AlertDialog progressBarDialog = builder.create();
            // The dialog is shown before the download is started, so it appears even if
            // downLoadFile then fails validation.
            progressBarDialog.show();

            // Each wrapper callback updates the dialog first and then forwards the same arguments
            // to the caller's listener.
            onDownLoadListener = new GB_OnDownLoadListener() {

                @Override
                public void GB_fileSizeChanged(int fileSize, int totalFileSize, int percent) {

                    // The placeholder is replaced again from the original strings on every update;
                    // for example, percent 42 turns the placeholder into "42%".
                    if(GB_StringUtils.isNotBlank(o_title) && o_title.indexOf(GB_Placeholder.Percentage) != -1){

                        progressBarDialog.setTitle(o_title.replace(GB_Placeholder.Percentage, percent+"%"));
                    }

                    if(GB_StringUtils.isNotBlank(o_message) && o_message.indexOf(GB_Placeholder.Percentage) != -1){

                        progressBarDialog.setMessage(o_message.replace(GB_Placeholder.Percentage, percent+"%"));
                    }

                    // Moves the horizontal bar to the same percent shown in the text.
                    progressBar.setProgress(percent);
                    listener.GB_fileSizeChanged(fileSize, totalFileSize, percent);
                }

                @Override
                public void GB_downLoadDidFinished(byte[] data, String path, Long time) {

                    // The dialog is dismissed before the caller's listener runs, on both finish
                    // and failure.
                    progressBarDialog.dismiss();
                    listener.GB_downLoadDidFinished(data, path, time);
                }

                @Override
                public void GB_downLoadDidFailed(int fileSize, Long time) {

                    progressBarDialog.dismiss();
                    listener.GB_downLoadDidFailed(fileSize, time);
                }

                @Override
                public void GB_downLoadDidCanceled(int fileSize, Long time) {

                    // No dismissal here: the cancel button already dismissed the dialog. This
                    // callback is called from the download's pool thread, so it touches no views.
                    listener.GB_downLoadDidCanceled(fileSize, time);
                }
            };
        }

        return onDownLoadListener;
    }

    ///Description：					Download a document
    ///						        下载一个文件
    ///param：					    url : The url of the download
    ///   									 下载的路径
    ///   									path：Directory to store the file
    ///   									 文件存储目录
    ///   									size：Download file size
    ///   									 下载文件的大小
    ///   									listener : Remember that, download the listener
    ///   									 记录下载完成之后的监听器
    ///return：           			null
    //----------------------------------------------------
    public static void downLoadFile(final String url,final String path,final int size,final  GB_OnDownLoadListener listener){

        // Every check runs even after one fails, so createPath still tries to create the directory
        // when, for example, the URL is blank.
        boolean hasError = false;
        if(GB_StringUtils.isBlank(url)){
            hasError = true;
        }
        if(GB_StringUtils.isBlank(path)){
            hasError = true;
        }
        if(GB_ToolUtils.isNull(size)){
            hasError = true;
        }
        if(!GB_FileUtils.createPath(path,false)){
            hasError = true;
        }
        if(GB_ToolUtils.isNull(listener)){
            hasError = true;
        }

        // A validation failure is reported synchronously as GB_downLoadDidFailed(0, 0L), and only
        // when a listener exists.
        if(hasError && GB_ToolUtils.isNotNull(listener)){
            listener.GB_downLoadDidFailed(0,0L);
        }

        if(!hasError){
            // Clears the shared cancel flag at the start of each download, so a cancel left over
            // from an earlier download does not stop this one.
            download_cancel = false;
            final Long startTime = System.currentTimeMillis();
            // The target file is the directory plus the URL's last path component; for example,
            // ".../app.apk" saved into the temp directory becomes "temp/app.apk".
            final String lastPath = GB_FileUtils.getCompletePath(path, GB_StringUtils.getLastPathComponent(url));
            // Message protocol: a non-negative what is a percent, with obj holding "count" +
            // "DalviNor" + "length". A negative what (-count) marks the end, with obj holding the
            // byte buffer.
            final Handler handler = new Handler(){

                @Override
                public void handleMessage(Message msg){

                    if(msg.what >= 0 || GB_ToolUtils.isNull(msg.obj)){
                        String[] parts = GB_StringUtils.split((String)msg.obj,"DalviNor");
                        // For obj "2048DalviNor10240" this gives 2048 bytes read out of 10240.
                        int count = Integer.valueOf(parts[0]);
                        int len = Integer.valueOf(parts[1]);
                        //已下载大小 , 总大小
                        listener.GB_fileSizeChanged(count,len,msg.what);
                    }else {
                        //下载结束
                        ByteArrayOutputStream bos = (ByteArrayOutputStream)msg.obj;
                        // Writing the file and calling the listener both happen on the handler's
                        // thread, after the whole body has been read.
                        byte[] data = bos.toByteArray();
                        GB_FileUtils.writeByteToPath(data, lastPath);
                        // The elapsed time is measured in milliseconds from startTime.
                        listener.GB_downLoadDidFinished(data,lastPath,System.currentTimeMillis()-startTime);
                    }
                }
            };

            // Posted to the handler so the failure reaches the listener on the caller's thread,
            // with elapsed time and a size of 0.
            final Runnable failed = new Runnable() {

                @Override
                public void run() {
                    listener.GB_downLoadDidFailed(0, System.currentTimeMillis() - startTime);
                }
            };

            // Runs on the pool thread: it streams the response into memory and reports progress
            // through the handler.
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    try {
                        URL _url = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
                        // Nothing here checks the HTTP status code; an error response ends in the
                        // IOException branch only if getInputStream throws.
                        conn.connect();

                        // 获取文件大小
                        int length = conn.getContentLength();
                        // When the server sends no content length (-1), the size given by the
                        // caller is used as the total.
                        length = length == -1 ? size : length;

                        InputStream is = conn.getInputStream();
                        // The whole body is buffered in memory before anything is written to disk.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 一个动态数组
                        int count = 0;

                        byte[] buf = new byte[1024];
                        while(true){
                            int numread = is.read(buf);
                            // read returns -1 at end of stream, so max keeps the final count from
                            // shrinking.
                            count+=Math.max(numread, 0);

                            Message msg = new Message();
                            msg.obj = new StringBuilder().append(count).append("DalviNor").append(length).toString();
                            // A progress message is sent even for the last empty read; for
                            // example, with 10240 bytes read in 1024-byte chunks, the 11th read
                            // returns -1, sends 100%, and then sends the end message with what =
                            // -10240.
                            msg.what = (int) ((count / (float) length) * 100);
                            handler.sendMessage(msg);

                            // End of stream is only detected after the progress message above,
                            // which is why the end message always follows a final progress report.
                            if (numread <= 0) {
                                Message msg1 = new Message();
                                msg1.obj = bos;
                                msg1.what = count * -1;
                                handler.sendMessage(msg1);

                                // 下载完成
                                break;
                            }
                            // Writing after the end check means the -1 read never reaches the
                            // buffer.
                            bos.write(buf, 0, numread);
                            // Cancellation is checked after each chunk. The loop exits without an
                            // end message, so nothing is written to disk.
                            if(download_cancel){
                                break;
                            }
                        }

                        is.close();
                        conn.disconnect();

                        // The cancel callback reports the bytes read so far and runs directly on
                        // the pool thread, not through the handler.
                        if(download_cancel){
                            listener.GB_downLoadDidCanceled(count,System.currentTimeMillis() - startTime);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // Both exception types end the same way, with one posted failure callback.
                        handler.post(failed);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(failed);
                    }
                }
            };

            // Downloads share the same pool as image loads.
            GB_DalviNorStatic.getPool().execute(r);
        }
    }

    ///Description：					Check for updates
    ///						        检查版本更新
    ///param：					    url : The url of the download
    ///									 下载的路径
    ///									version：Local version
    ///									 本地版本
    ///									minVersion：Minimum supported version
    ///									 最小支持版本
    ///									latestVersion：Latest version
    ///									 最新版本
    ///									title：alerMsg Title
    ///									 alerMsg标题
    ///									message：alerMsg Content
    ///									 alerMsg内容
    ///									fileSize：Download file size
    ///									 下载文件的大小
    ///									isMandatory: Enforce
    ///									 强制的
    ///									alertPrompted：Alert Prompted
    ///									 提示
    ///	        							_listener : Remember that, download the listener
    ///									     记录下载完成之后的监听器
    ///	        							activity : The context of the activity
    ///									     activity的上下文
    ///return：           			Whether an update dialog was shown
    ///						        是否弹出了升级提示
    //----------------------------------------------------
    public static boolean checkUpdate(final String url,int version,int minVersion,int latestVersion,String title,String message,int fileSize,boolean isMandatory,boolean alertPrompted,final GB_OnDownLoadListener _listener,final Activity activity){
        // Returns true only when a dialog is actually shown; any failed check, or a version case
        // that needs no prompt, returns false.
        boolean isError = false;
        if(GB_StringUtils.isBlank(url)){
            isError= true;
        }
        if(GB_ToolUtils.isNull(version)){
            isError= true;
        }
        if(GB_ToolUtils.isNull(minVersion)){
            isError= true;
        }
        if(GB_ToolUtils.isNull(latestVersion)){
            isError= true;
        }

        if(GB_ToolUtils.isNull(fileSize)){
            isError= true;
        }
        if(GB_ToolUtils.isNull(isMandatory)){
            isError= true;
        }
        if(GB_ToolUtils.isNull(alertPrompted)){
            isError= true;
        }
        if(GB_ToolUtils.isNull(_listener)){
            isError= true;
        }

        if(!isError){
            // The dialog cannot be dismissed with Back, so the user must press one of its buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);

            // The forced path needs both isMandatory and version < minVersion; for example,
            // version 2, minVersion 3, isMandatory true shows this dialog.
            if(isMandatory && version < minVersion){
                builder.setPositiveButton("立即升级",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The forced upgrade passes false, so its progress dialog has no cancel
                        // button and cannot be dismissed.
                        GB_OnDownLoadListener listener =  addDefaultprogressBar("正在升级...${p}", null, false, _listener, activity);
                        downLoadFileToTempPath(url, fileSize, listener, activity);
                    }
                });

                builder.setNeutralButton("退出",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The only way out of the forced dialog ends the whole process.
                        System.exit(0);
                    }
                });

                builder.create().show();
            }else if(alertPrompted){
                // The optional path needs version >= minVersion and a newer latest version; for
                // example, version 5, min 3, latest 7 shows it. Version 2, min 3 with isMandatory
                // false shows nothing and returns false.
                if(version >= minVersion && latestVersion > version){
                    builder.setPositiveButton("立即升级",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The optional upgrade passes true, so its progress dialog gets a
                            // cancel button that sets download_cancel.
                            GB_OnDownLoadListener listener =  addDefaultprogressBar("正在升级...${p}", null, true, _listener, activity);
                            downLoadFileToTempPath(url, fileSize, listener, activity);

                        }
                    });

                    // A null listener means the button just dismisses the dialog.
                    builder.setNeutralButton("取消", null);

                    builder.create().show();
                }else {
                    // Up to date, or below minVersion without a forced upgrade: no dialog is
                    // shown.
                    return false;
                }
            }else {
                // Without isMandatory and without alertPrompted, no dialog is shown even when a
                // newer version exists.
                return false;
            }

        }else {
            // Reached when any of the required arguments fails its check.
            return false;
        }

        return true;
    }
    //-----------------------GetAsyncTask------------
    private static GB_NetWorkAsyncTask getAsyncTask(final String mainURL,final List<NameValuePair> params, final Map<String, GB_File> imageParams,final int tag,final String encoding ,final GB_OnNetWorkListener onNetWorkListener,final GB_RequestType type,final List<Cookie> cookies){

        // Passes null as mimeType; that value only matters in the multipart branch.
        return getAsyncTask(mainURL,  params, imageParams, null,tag, encoding,onNetWorkListener, type, cookies);
    }

    private static GB_NetWorkAsyncTask getAsyncTask(final String mainURL,final List<NameValuePair> params, final Map<String, GB_File> imageParams,final String mimeType,final int tag,final String encoding ,final GB_OnNetWorkListener onNetWorkListener,final GB_RequestType type,final List<Cookie> cookies){
        // The task's background step stores the response in a map under kResult, and its
        // post-execute step reads it back and chooses between the two listener callbacks.
        return new GB_NetWorkAsyncTask(new GB_NetWorkAsyncTask.AsyncTaskSteps() {

            @Override
            public void onProgressUpdate(Integer... values) {}

            @Override
            public void onPreExecute() {}

            @Override
            public void onPostExecute(HashMap<String, Object> map) {

                // A null response counts as failure, whatever the cause inside GB_HttpUtils.
                GB_Response response = (GB_Response)map.get(kResult);

                if(GB_ToolUtils.isNotNull(response)){
                    // The tag given to the start method is handed back unchanged, so one listener
                    // can tell several requests apart.
                    onNetWorkListener.GB_requestDidSuccess(response,tag);
                }else {
                    // The failure alert is shown only when the global alert switch in
                    // GB_DalviNorStatic is on; the listener is notified either way.
                    if(GB_DalviNorStatic.isAlert()){
                        GB_AlertUtils.alertMsgInContext(GB_DalviNorConfig.GB_AlertLoadingFailedText);
                    }

                    onNetWorkListener.GB_requestDidFailed(tag);
                }
            }

            @Override
            public void onCancelled() {

                // A cancelled task only logs: the listener gets neither the success nor the
                // failure callback.
                GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogNetWorkBaseActivityOnCancelled);
            }

            @Override
            public HashMap<String, Object> doInBackground(String... args) {

                HashMap<String, Object> map = new HashMap<String, Object>();

                switch (type) {

                    case GB_RequestTypePost:

                        // Blank image parameters select the form POST, which is the only POST
                        // branch that sends cookies.
                        if(GB_ToolUtils.isBlank(imageParams)){
                            map.put(kResult, GB_HttpUtils.getResponseFromPostUrl(mainURL,params, cookies,encoding));
                        }else {

                            // The multipart branch sends params, files and mimeType, but not
                            // cookies.
                            map.put(kResult, GB_HttpUtils.getResponseFromMultipartPostUrl(mainURL,params,imageParams,mimeType, encoding));
                        }
                        break;
                    case GB_RequestTypeGet:
                        // GET ignores params and imageParams, so query values have to be part of
                        // mainURL.
                        map.put(kResult, GB_HttpUtils.getResponseFromGetUrl(mainURL, cookies,encoding));
                        break;

                    // With only the two request types defined, this branch is reached by neither.
                    default: break;
                }
                return map;
            }
        });
    }


    //--------------------------------------------support Image------------------
    static boolean isSame(String url,Object container){
        // True only when the container is still bound to exactly this key; a container that was
        // never bound, or was rebound to another key, gives false.
        return cacheKeyForObject.containsKey(container) && url.equals(cacheKeyForObject.get(container));
    }

    /**
     * A Button gets the bitmap as its background drawable, an ImageView gets it as its image, and
     * any other container is left unchanged.
     */
    public static void useBitmap(Bitmap bitmap,Object container){
        if(container instanceof Button){
            Button button = (Button)container;
            button.setBackgroundDrawable(GB_BitmapUtils.bitmap2Drawable(bitmap));
        }

        if(container instanceof ImageView){
            ImageView imageView = (ImageView)container;
            imageView.setImageBitmap(bitmap);
        }
    }
}
