/*
 * Builds the list of download missions from a JSON array, dropping any package whose completion
 * key is stored in the "mission" preferences or that is already installed. A weight comes from a
 * stored override first and from the JSON otherwise; setWeightZero writes that override, so the
 * mission falls to the end on later builds. The result is shuffled when every weight ties and is
 * otherwise sorted by compareTo, highest weight first. Instances are also Parcelable, so they can
 * travel in Intents or Bundles.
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

public class MissionDownload implements Comparable<MissionDownload>, Parcelable{

    public String pkg;
    public int weight;

    public MissionDownload() {

    }

    public static List<MissionDownload> fromJsonArray(Context context, String array) {
        try {
            JSONArray arr = new JSONArray(array);
            List<MissionDownload> list = new ArrayList<>();
            // Stays false for zero or one entries, so such lists take the sort branch, which
            // leaves them as they are.
            boolean allSameWeight = false;
            SharedPreferences missionPrefs = context.getSharedPreferences("mission", Context.MODE_PRIVATE);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                MissionDownload md = new MissionDownload();
                md.pkg = obj.getString("pkg");
                // Only the presence of the completion key matters, not its value.
                if(missionPrefs.contains(getKey(md.pkg))){
                    continue;
                }
                if(!AppUtils.isPackageInstalled(context, md.pkg)) {
                    // A stored weight, such as the 0 from setWeightZero, overrides the JSON
                    // weight; a missing JSON weight reads as 0.
                    if(missionPrefs.contains(getWeightKey(md.pkg))){
                        md.weight = missionPrefs.getInt(getWeightKey(md.pkg), 0);
                    }else{
                        md.weight = obj.optInt("weight");
                    }
                    list.add(md);
                }
            }
            if(list.size() > 1) {
                allSameWeight = true;
                int firstWeight = list.get(0).weight;
                for (int i = 1; i < list.size(); i++) {
                    if(firstWeight != list.get(i).weight){
                        allSameWeight = false;
                        break;
                    }
                }
            }
            // With every weight equal, sorting would keep the JSON order, so shuffling is used
            // instead and gives a random order on each call.
            if(allSameWeight){
                Collections.shuffle(list);
            }else{
                Collections.sort(list);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static String getKey(String pkg) {
        return "download_" + pkg;
    }

    public static String getWeightKey(String pkg) {
        return "downlaod_weight_" + pkg;
    }

    /**
     * Stores 0 under the weight key; from the next fromJsonArray call on, this package sorts
     * behind any positive weight.
     */
    public static void setWeightZero(Context context, MissionDownload download){
        SharedPreferences missionPrefs = context.getSharedPreferences("mission", Context.MODE_PRIVATE);
        missionPrefs.edit().putInt(getWeightKey(download.pkg), 0).apply();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.pkg);
        dest.writeInt(this.weight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MissionDownload(Parcel in) {
        this.pkg = in.readString();
        this.weight = in.readInt();
    }

    public static final Parcelable.Creator<MissionDownload> CREATOR = new Parcelable.Creator<MissionDownload>() {
        @Override
        public MissionDownload createFromParcel(Parcel source) {
            return new MissionDownload(source);
        }

        @Override
        public MissionDownload[] newArray(int size) {
            return new MissionDownload[size];
        }
    };

    @Override
    public int compareTo(@NonNull MissionDownload t) {
        // The reversed subtraction sorts in descending order: weights 5 and 2 compare as 2 - 5 =
        // -3, so 5 goes first.
        return t.weight - weight;
    }
}
