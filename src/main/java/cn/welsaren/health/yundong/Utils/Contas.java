/*
 * Keeps user profile strings and JSON-serialized objects in one private SharedPreferences file
 * named by CONFIG. Every write goes through putName, which commits synchronously, and every read
 * goes through getName, which returns "" for an absent key. Objects are keyed by their runtime
 * class name, so getObject finds a stored object only when the class passed in has that same name.
 * RemoveObject blanks the entry instead of deleting it, and getObject reports a blank entry as
 * null.
 */
package cn.welsaren.health.yundong.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

public class Contas {
    public static final String COORDINATE = "coordinate";
    public static final String WEIGHT ="weight";
    public static final String HEIGHT = "height";
    public static final String BIRTHDAY = "birthday";
    public static final String TOKEN = "token";
    public static final String USERID = "userides";
    public static final String USERNAME = "username";
    public static final String CONFIG = "config";
    /**
     * Reassigned by every putName and getName call, so it holds whichever preferences handle was
     * opened last.
     */
    public static SharedPreferences sp;
    public static final String WIDGET="widget";
    public static final String USERIMG="userimg";
    public static final String LOADSTATUS="loadstatus";
public static final String GENDER="GENDER";
    //往缓存中存放数据
    public static void putName(Context context, String key, String data) {
        sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        // commit writes synchronously, so the caller waits until the value is on disk.
        editor.commit();
    }
    //从缓存中取出数据
    public static String getName(Context context, String key) {
        sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // With the "" default, a missing key and a stored empty string look the same to every
        // caller.
        return sp.getString(key, "");
    }
    public static void putObject(Context context,Object o){
        // The key is the runtime class, so a subclass instance is saved under the subclass name
        // and getObject with the parent class will not find it.
        putObject(context,o.getClass().getName(),o);
    }
    public static void RemoveObject(Context context,Object o){
        if (o==null){
            return;
        }
        // The key stays present with an empty value, which getObject treats as no object.
        putName(context,o.getClass().getName(),"");
    }
    private static void putObject(Context context,String name,Object o){
        if (o==null){
            return;
        }
        putName(context,name, JSON.toJSONString(o));
    }
    public static <T> T getObject(Context context,Class<T> clazz){
        return getObject(context,clazz.getName(),clazz);
    }
    private static <T> T getObject(Context context,String name,Class<T> clazz){
         String json = getName(context,name);
        if(json.isEmpty()){
            return null;
        }
        // fastjson throws on malformed JSON, and nothing here catches it.
        return JSON.parseObject(json,clazz);
    }
    public static String getUserid(Context context) {
        String id=getName(context,USERID);
        if (!id.isEmpty()){
            return id;
        }
        return "";
    }
    public static String getToken(Context context) {
        String token=getName(context,TOKEN);
        if (!token.isEmpty()){
            return token;
        }
        return "";
    }
    public static String getWeight(Context context) {
        String weight=getName(context,WEIGHT);
        if (!weight.isEmpty()){
            return weight;
        }
        return "";
    }
    public static String getCoordinate(Context context) {
        String coordinate=getName(context,COORDINATE);
        if (!coordinate.isEmpty()){
            return coordinate;
        }
        return "";
    }
    public static String getUserName(Context context) {
        String name=getName(context,USERNAME);
        if (!name.isEmpty()){
            return name;
        }
        return "";
    }
    public static String getUserImg(Context context) {
        String img=getName(context,USERIMG);
        if (!img.isEmpty()){
            return img;
        }
        return "";
    }
    public static void putUsername(Context context,String username) {
        putName(context,USERNAME,username);
    }
    public static void putToken(Context context,String token) {
        putName(context,TOKEN,token);
    }
    public static void putWeight(Context context,String weight) {
        putName(context,WEIGHT,weight);
    }
    public static void putCoordinate(Context context,String coordinate) {
        putName(context,COORDINATE,coordinate);
    }
    public static void putUserId(Context context,String userID) {
        putName(context,USERID,userID);
    }
    public static void putUserImg(Context context,String useImg) {
        putName(context,USERIMG,useImg);
    }
    public static void putLoadStatus(Context context,String status) {
        putName(context,LOADSTATUS,status);
    }
    public static String getLoadStatus(Context context) {
       // Reads straight through; an unset status comes back as "".
       return getName(context,LOADSTATUS);
    }
}
