/*
 * Keeps the user's profile, login flag, diamond balance, purchases and check-in state in the
 * ".sys" SharedPreferences file. Every key, and every string or number value, goes through
 * URL-safe Base64 without wrapping or padding; numbers are stored as encoded decimal text and
 * decoded on read, while the login flag alone is a plain boolean. Purchase lookups go through a
 * static cache that all instances share for the life of the process. Every diamond change is
 * announced with a local broadcast.
 */
package com.fennolor.colorfit.mandala.coloring.book.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx_java.EventTracker;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserStore {

    private Context context;
    private SharedPreferences preferences;

    public UserStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(".sys", Context.MODE_PRIVATE);
    }

    /**
     * Uses the platform default charset, as encrypt does, so values round-trip only when both
     * sides run with the same charset.
     */
    private String decrypt(String cipher) {
        return new String(Base64.decode(cipher, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    /**
     * Throws NumberFormatException if the decoded text is not a decimal int.
     */
    private int decryptInt(String s) {
        return Integer.parseInt(decrypt(s));
    }

    private long decryptLong(String s) {
        return Long.parseLong(decrypt(s));
    }

    private String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private String encrypt(int num){
        return encrypt(String.valueOf(num));
    }

    private String encrypt(long num) {
        return encrypt(String.valueOf(num));
    }

    public String getProviderId() {
        // When the key is missing, the encoded default is returned, and it decodes back to that
        // default.
        return decrypt(preferences.getString(encrypt("providerId"), encrypt("")));
    }

    public boolean isLogin() {
        // Only the key is encoded here; the value stays a plain boolean.
        return preferences.getBoolean(encrypt("authLogin"), false);
    }

    public void setLogin(boolean login) {
        preferences.edit().putBoolean(encrypt("authLogin"), login).apply();
    }

    public String getUid() {
        return decrypt(preferences.getString(encrypt("uid"), encrypt("")));
    }

    public void setUid(String uid) {
        preferences.edit().putString(encrypt("uid"), encrypt(uid)).apply();
    }

    public String getPhotoUri() {
        return decrypt(preferences.getString(encrypt("photoUri"), encrypt("")));
    }

    public void setPhotoUri(String uri) {
        preferences.edit().putString(encrypt("photoUri"), encrypt(uri)).apply();
    }

    public String getFacebookPhotoUri() {
        return decrypt(preferences.getString(encrypt("facebookPhotoUri"), encrypt("")));
    }

    public void setFacebookPhotoUri(String uri) {
        preferences.edit().putString(encrypt("facebookPhotoUri"), encrypt(uri)).apply();
    }

    public void setProviderId(String providerId) {
        preferences.edit().putString(encrypt("providerId"), encrypt(providerId)).apply();
    }

    public String getName() {
        return decrypt(preferences.getString(encrypt("name"), encrypt("")));
    }

    public void setName(String name) {
        preferences.edit().putString(encrypt("name"), encrypt(name)).apply();
    }

    public int getDiamondCount(){
        // A store with no saved balance reports 30 diamonds.
        return decryptInt(preferences.getString(encrypt("diamondCount"), encrypt(30)));
    }

    /**
     * A per-key cache of purchase state, static so every UserStore instance sees the same entries;
     * nothing here ever clears it.
     */
    private static Map<String, Boolean> boughtItems = new HashMap<>();

    public boolean isVip(){
        String[] vipItems = AppConfig.vipProducts;
        // Checks only the first two vipProducts entries, so that array needs at least two
        // elements.
        return hasBought(vipItems[0]) || hasBought(vipItems[1]);
    }

    public boolean hasBought(String key){ // 商店商品是否购买
        if(boughtItems.containsKey(key)){ // 如果map里面含有就直接返回
            return boughtItems.get(key);
        }
        // A miss is cached as well, even when it is false, so a later change to the stored set
        // made without addBoughtItem or remoteBoughtItem is not seen for that key.
        boolean has = preferences.getStringSet(encrypt("bought_items"), new HashSet<>()).contains(encrypt(key));
        boughtItems.put(key, has);
        return has;
    }

    public void addBoughtItem(String key){
        boughtItems.put(key, true);
        String encryptedKey = encrypt(key);
        Set<String> bought = preferences.getStringSet(encrypt("bought_items"), new HashSet<>());
        // The set is copied because the one returned by getStringSet must not be modified in
        // place; writing only when add changed it skips a redundant commit.
        Set<String> modified = new HashSet<>(bought);
        if(modified.add(encryptedKey)){
            preferences.edit().putStringSet(encrypt("bought_items"), modified).apply();
        }
    }

    public void remoteBoughtItem(String key){
        // Caches false for the key and removes its encoded form from the stored set.
        boughtItems.put(key, false);
        String encryptedKey = encrypt(key);
        Set<String> bought = preferences.getStringSet(encrypt("bought_items"), new HashSet<>());
        Set<String> modified = new HashSet<>(bought);
        if(modified.remove(encryptedKey)){
            preferences.edit().putStringSet(encrypt("bought_items"), modified).apply();
        }
    }

    public void addDiamond(int amount){
        // Only spending, meaning a negative amount, is logged.
        if(amount < 0){
            EventTracker.logEvent(EventEndPoint.UMENG, "diamond_consumption");
        }
        // The new balance is clamped at zero: 10 diamonds plus -25 gives 0. The broadcast goes out
        // on every call, including when amount is 0.
        setDiamondCount(Math.max(0, getDiamondCount() + amount));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_DIAMOND_COUNT_CHANGE"));
    }

    public void setDiamondCount(int diamondCount){
        // Negative counts are stored as 0.
        preferences.edit().putString(encrypt("diamondCount"), encrypt(Math.max(diamondCount, 0))).apply();
    }

    public File getLocalAvatarFile() {
        return new File(context.getFilesDir(), "avatar");
    }

    public void updateAvatar(Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(getLocalAvatarFile());
            // PNG is lossless, so the quality argument is ignored; any existing avatar file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

            // The file URI is saved only after compress has run; if the file cannot be opened, the
            // stored photo URI stays as it was.
            String photoUri = Uri.fromFile(getLocalAvatarFile()).toString();
            setPhotoUri(photoUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both paths, including when it was never opened.
            IOUtils.closeQuietly(output);
        }
    }

    public long getLastCheckInTime(){
        // Millisecond timestamp of the last check-in, or 0 when none was saved.
        return decryptLong(preferences.getString(encrypt("last_check_in_time"), encrypt(0)));
    }

    public int getContinuousDay(){
        // The stored day count, or 0 when none was saved.
        return decryptInt(preferences.getString(encrypt("continuous_day"), encrypt(0)));
    }

    public void setContinuousDay(int count) {
        AppUtils.noOp("setContinuousDay" + " " + count);
        preferences.edit().putString(encrypt("continuous_day"), encrypt(count)).apply();
    }

    public void setLastCheckInTime(long millis) {
        preferences.edit().putString(encrypt("last_check_in_time"), encrypt(millis)).apply();
    }

}
