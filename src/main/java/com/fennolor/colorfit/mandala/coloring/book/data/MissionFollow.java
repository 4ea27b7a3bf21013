/*
 * Builds the list of social follow missions from a JSON array. An entry naming Facebook, Instagram
 * or Twitter is kept only when that app's package from SocialPlatform is installed. Any entry
 * whose user already has a "follow_" key in the "mission" preferences is dropped. The remaining
 * entries are sorted by compareTo, highest weight first, and instances are Parcelable with a fixed
 * field order.
 */
package com.fennolor.colorfit.mandala.coloring.book.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionFollow implements Comparable<MissionFollow>, Parcelable{

    public static List<MissionFollow> fromJsonArray(Context ctx, String array) {
        try {
            // Installation is checked once per call, not once per entry.
            boolean isFacebookInstalled = AppUtils.isPackageInstalled(ctx, SocialPlatform.FACEBOOK.pkg);
            boolean isInstagramInstalled = AppUtils.isPackageInstalled(ctx, SocialPlatform.INSTAGRAM.pkg);
            boolean isTwitterInstalled = AppUtils.isPackageInstalled(ctx, SocialPlatform.TWITTER.pkg);
            JSONArray arr = new JSONArray(array);
            List<MissionFollow> list = new ArrayList<>();
            SharedPreferences missionPrefs = ctx.getSharedPreferences("mission", Context.MODE_PRIVATE);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                MissionFollow mf = new MissionFollow();
                mf.platform = obj.getString("platform");
                // A clause fails only when the platform matches that app's name case-insensitively
                // and the app is missing; any other platform string, such as "google plus", passes
                // all three clauses.
                if((isFacebookInstalled || !SocialPlatform.FACEBOOK.name.equalsIgnoreCase(mf.platform))
                        && (isInstagramInstalled || !SocialPlatform.INSTAGRAM.name.equalsIgnoreCase(mf.platform))
                        && (isTwitterInstalled || !SocialPlatform.TWITTER.name.equalsIgnoreCase(mf.platform))){

                    // A missing "user" throws and empties the whole result; a missing weight reads
                    // as 0, and a missing id takes optString's default.
                    mf.user = obj.getString("user");
                    mf.weight = obj.optInt("weight");
                    if(!missionPrefs.contains(getKey(mf))){
                        mf.id = obj.optString("id");
                        list.add(mf);
                    }
                }
            }
            // Collections.sort is stable, so entries with equal weights keep their JSON order.
            Collections.sort(list);
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * The key uses only the user, so one completed follow hides every entry with the same user on
     * any platform.
     */
    public static String getKey(MissionFollow mf) {
        return "follow_" + mf.user;
    }


    public String platform;
    public String id;
    public String user;
    public int weight;

    public MissionFollow() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order platform, user, id, weight must match the Parcel constructor.
        dest.writeString(this.platform);
        dest.writeString(this.user);
        dest.writeString(this.id);
        dest.writeInt(this.weight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MissionFollow(Parcel in) {
        this.platform = in.readString();
        this.user = in.readString();
        this.id = in.readString();
        this.weight = in.readInt();
    }

    public static final Parcelable.Creator<MissionFollow> CREATOR = new Parcelable.Creator<MissionFollow>() {
        @Override
        public MissionFollow createFromParcel(Parcel source) {
            return new MissionFollow(source);
        }

        @Override
        public MissionFollow[] newArray(int size) {
            return new MissionFollow[size];
        }
    };

    @Override
    public int compareTo(@NonNull MissionFollow t) {
        // Sorts in descending order of weight, the same way MissionDownload does.
        return t.weight - weight;
    }



}
