/*
 * Persists one artwork as a Realm object keyed by a random uid, holding remote image URIs, tags,
 * three timestamps, local snapshot and paint paths, and unlock flags. fromJson builds a record
 * from a remote JSON entry, using renameWithCycle and AppConfig.startTime when an entry is reused
 * for a later cycle. copyTo and remoteCopyTo push fields into an existing record, and both leave
 * its uid and local paths in place, so the stored identity and local files survive an update.
 */
package com.fennolor.colorfit.mandala.coloring.book.data;

import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Artwork extends RealmObject{

    @PrimaryKey
    public String uid;

    public String name;
    public String snapshotPath;
    public String paintPath;
    public String thumbUri;
    public String artUri;
    public String indexUri;

    public String tags;

    public long createdAt;
    public long updatedAt;
    public long onlineUpdatedAt;

    public boolean unlock;

    public String unlockBrushes;
    public boolean allColorUsable;
    public boolean showInMyWorkOnly;

    public Artwork() {
    }

    /**
     * Appends an underscore and the cycle padded to two digits when cycle is positive: ("Rose", 3)
     * gives "Rose_03" and ("Rose", 123) gives "Rose_123"; a zero or negative cycle returns the
     * name unchanged.
     */
    public static String renameWithCycle(String name, int cycle){
        if(cycle > 0){
            name = String.format("%s_%02d", name, cycle);
        }
        return name;
    }

    public static Artwork fromJson(JSONObject obj, String path, int cycle, long updatedAt) throws JSONException {
        Artwork remoteArtwork = new Artwork();
        // Each call gets a fresh random uid, so parsing the same entry twice yields two distinct
        // primary keys.
        remoteArtwork.uid = UUID.randomUUID().toString();
        remoteArtwork.name = obj.getString("name");

        // An entry without "thumb" yields null, which callers must skip; "name" has already been
        // read, so a missing name still throws.
        if(!obj.has("thumb")){
            return null;
        }

        // Each URI is path, then the file name, then "?alt=media"; path must already end with any
        // separator the file name needs.
        remoteArtwork.thumbUri = path + obj.getString("thumb") + "?alt=media";
        remoteArtwork.artUri = path + obj.getString("art") + "?alt=media";
        remoteArtwork.indexUri = path + obj.getString("idx") + "?alt=media";

        remoteArtwork.tags = obj.getString("tags");
        // For a cycled entry the JSON timestamps are ignored, and all three get the later of
        // updatedAt and startTime plus one second: updatedAt 5000 with startTime 10000 gives
        // 11000.
        if(cycle > 0) {
            remoteArtwork.name = Artwork.renameWithCycle(remoteArtwork.name, cycle);
            long newOnlineUpdatedAt = Math.max(updatedAt, AppConfig.startTime  + 1000);
            remoteArtwork.createdAt = newOnlineUpdatedAt;
            remoteArtwork.onlineUpdatedAt = newOnlineUpdatedAt;
            remoteArtwork.updatedAt = newOnlineUpdatedAt;
        }else{
            // Otherwise the caller's updatedAt acts as a floor on both JSON timestamps.
            remoteArtwork.createdAt = Math.max(updatedAt, obj.getLong("createdAt"));
            long newOnlineUpdatedAt = Math.max(updatedAt, obj.getLong("updatedAt"));
            remoteArtwork.onlineUpdatedAt = newOnlineUpdatedAt;
            remoteArtwork.updatedAt = newOnlineUpdatedAt;
        }
        // Only tags equal to "Free", in any case, unlock the artwork; "Free,Animal" stays locked.
        remoteArtwork.unlock = "Free".equalsIgnoreCase(remoteArtwork.tags);
        return remoteArtwork;
    }

    /**
     * Overwrites every field of target except uid, snapshotPath and paintPath.
     */
    public void copyTo(Artwork target){
        target.name = name;

        target.thumbUri = thumbUri;
        target.artUri = artUri;
        target.indexUri = indexUri;

        target.tags = tags;

        target.createdAt = createdAt;
        target.updatedAt = updatedAt;
        target.onlineUpdatedAt = onlineUpdatedAt;

        target.unlock = unlock;

        target.showInMyWorkOnly = showInMyWorkOnly;

        target.unlockBrushes = unlockBrushes;
        target.allColorUsable = allColorUsable;
    }

    public void remoteCopyTo(Artwork target){
        target.name = name;

        target.thumbUri = thumbUri;
        target.artUri = artUri;
        target.indexUri = indexUri;

        target.tags = tags;

        target.createdAt = createdAt;
        // The source's updatedAt becomes the target's onlineUpdatedAt, and the target's own
        // updatedAt, unlock and showInMyWorkOnly are left untouched.
        target.onlineUpdatedAt = updatedAt;

        target.unlockBrushes = unlockBrushes;
        target.allColorUsable = allColorUsable;
    }
}
