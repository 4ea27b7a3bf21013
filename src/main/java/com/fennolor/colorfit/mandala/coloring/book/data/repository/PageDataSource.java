/*
 * Downloads a zipped JSON catalogue of coloring pages, picks which pages to add this time, and
 * stores them in the default Realm. fetchRemote wraps fetchCatalogue in an Observable.
 * fetchCatalogue reads the server time and saves the language. It then uses the stored preferences
 * versionCode, cycle, lastServerTime and lastAssetIndex to treat the call as a first run or a
 * timed top-up, and passes the chosen pages to initOrUpdateLocalRepo. Those preferences carry
 * progress from one fetch to the next, while read queries go to the PageRepository singleton.
 */
package com.fennolor.colorfit.mandala.coloring.book.data.repository;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import app.drawing.fill.DebugLog;
import app.drawing.fill.LanguageHolder;
import app.drawing.fill.RangeMapper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import rx.Observable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageDataSource {

    /** The catalogue's address; the system property colorfit.storage.host sets the storage server ("http://host:port"). */
    private static String url() {
        // Without the property the default storage host is used, and AppConfig.jsonSuffix picks
        // which zip the path names.
        return System.getProperty("colorfit.storage.host", "https://firebasestorage.googleapis.com")
                + "/v0/b/YOUR_PROJECT_ID.appspot.com/o/public%2Fcolorfit" + AppConfig.jsonSuffix + ".zip?alt=media";
    }


    private PageRepository pageRepository;
    private Context context;
    /**
     * Created by the first getInstance call; the Context of later calls is ignored.
     */
    private static PageDataSource dataSource;

    private PageDataSource(Context context) {
        // Keeps the application Context rather than the caller's, so the long-lived singleton
        // holds no Activity.
        this.context = context.getApplicationContext();
        this.pageRepository = PageRepository.getInstance();
    }


    /**
     * Evicts all three cached images of orig from Fresco before copying the remote fields, so the
     * pipeline does not go on serving the old images for those URIs.
     */
    private void doPageUpdate(Artwork orig, Artwork copyFrom) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromCache(Uri.parse(orig.artUri));
        imagePipeline.evictFromCache(Uri.parse(orig.thumbUri));
        imagePipeline.evictFromCache(Uri.parse(orig.indexUri));
        copyFrom.remoteCopyTo(orig);
    }

    public static PageDataSource getInstance(Context context) {
        if (dataSource == null) {
            dataSource = new PageDataSource(context);
        }
        return dataSource;
    }

    /**
     * The download runs only when the Observable is subscribed, on the caller's scheduler, and an
     * IOException or JSONException reaches the subscriber as onError.
     */
    public Observable<Void> fetchRemote() {
        return Observable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                fetchCatalogue();
                return null;
            }
        });
    }

    /**
     * If the connection, the unzip or a required JSON key fails, this throws. Preferences already
     * written stay written, but lastServerTime is not moved to the new server time.
     */
    private void fetchCatalogue() throws IOException, JSONException {
        URL url = new URL(url());
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // The 5-second connect timeout applies only once a language has been stored, which first
        // happens after a catalogue has been parsed; before that the default timeout is used.
        if(!PreferenceUtils.getString(context, "lang").isEmpty()) {
            urlConnection.setConnectTimeout(5000);
        }

        try {
            // getDate opens the connection and reads the Date header, returning 0 when the header
            // is absent; if it throws, startTime keeps its earlier value.
            AppConfig.startTime = urlConnection.getDate();
            AppConfig.ready = true;
            DebugLog.info("serverTime " + AppConfig.startTime + " " + new Date(AppConfig.startTime) + ", LocalTime " + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("serverTime error " + e.getClass().getName() + " " + e.getMessage());
        }
        // Elapsed realtime keeps counting during sleep and ignores wall-clock changes.
        AppConfig.lastCheckTime = SystemClock.elapsedRealtime();

        // Only the first zip entry is read, and the finally block closes the stream and
        // disconnects even when reading fails.
        ZipInputStream zipInputStream = new ZipInputStream(urlConnection.getInputStream());
        String catalogueJson;
        try {
            zipInputStream.getNextEntry();
            catalogueJson = IOUtils.toString(zipInputStream);
        } finally {
            IOUtils.closeQuietly(zipInputStream);
            urlConnection.disconnect();
        }
        // The catalogue needs the keys lang, host and pages, and lastAssetIndex counts positions
        // in the pages array.
        JSONObject jsonObject = new JSONObject(catalogueJson);
        String lang = jsonObject.getString("lang");
        PreferenceUtils.putString(context, "lang", lang);
        LanguageHolder.setLanguage(lang);

        String host = jsonObject.getString("host");
        JSONArray pagesJson = jsonObject.getJSONArray("pages");
        List<Artwork> pageList = new ArrayList<>();

        // Stays 0 unless an earlier fetch completed and a page is stored, and is passed to every
        // Artwork.fromJson call.
        long minCreatedAt = 0;

        int lastVersionCode = PreferenceUtils.getInt(context,"versionCode");
        int cycle = PreferenceUtils.getInt(context, "cycle");
        long lastServerTime = PreferenceUtils.getLong(context,"lastServerTime");
        // -1 means no position has been saved yet, which triggers the recovery below from the
        // newest stored page.
        int lastAssetIndex = PreferenceUtils.getInt(context,"lastAssetIndex",-1);
        // versionCode is stored only at the end of a completed fetch, so this branch means an
        // earlier fetch finished.
        if (lastVersionCode > 0) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Artwork> artworks = realm.where(Artwork.class)
                    .findAllSorted("createdAt", Sort.DESCENDING);
            Artwork artwork = artworks.isEmpty() ? null : artworks.first();

            // Rebuilds the position from the newest stored page: its index by name in pages, and
            // its createdAt as lastServerTime. If no name matches, -1 is saved.
            if (lastAssetIndex < 0 && artwork != null) {
                for (int i = 0; i < pagesJson.length(); i++) {
                    if (pagesJson.getJSONObject(i).getString("name").equals(artwork.name)) {
                        lastAssetIndex = i;
                        break;
                    }
                }
                lastServerTime = artwork.createdAt;

                PreferenceUtils.putInt(context,"lastAssetIndex", lastAssetIndex);
                PreferenceUtils.putLong(context,"lastServerTime", lastServerTime);
            }

            if (artwork != null) {
                // Example: a newest createdAt of 1000000 gives minCreatedAt 1001000.
                minCreatedAt = artwork.createdAt + 1000;
                DebugLog.info("minCreateAt " + minCreatedAt);
            }
            realm.close();
        }

        // Three new pages per day since the last server time, for at most seven days
        long diffDay = (AppConfig.startTime - lastServerTime) / (3600 * 24 * 1000);
        // Example: a gap of 2.5 days gives diffDay 2 and fetchCount 6, while 10 days is held to 7
        // and gives 21.
        int fetchCount =  RangeMapper.clamp((int) diffDay, 0, 7) * 3;



        if (lastVersionCode <= 0) {
            // First run: add the pages created up to this cutoff
            int last = 0;
            // The loop stops at the first entry past the fixed createdAt cutoff, so later entries
            // are never read. last ends as the index of the last accepted page, or 0 if none was
            // accepted.
            for (int i = 0; i < pagesJson.length(); i++) {
                JSONObject jo = pagesJson.getJSONObject(i);
                if (jo.getLong("createdAt") > 1538236800300L) {
                    break;
                }
                // A null from fromJson skips the entry and leaves last unchanged.
                Artwork artwork = Artwork.fromJson(jo, host, cycle, minCreatedAt);
                if (artwork != null) {
                    pageList.add(artwork);
                    last = i;
                }
            }
            PreferenceUtils.putInt(context,"lastAssetIndex", last);
        }
        else if (fetchCount > 0) {
            int last = 0;
            // Example: with lastAssetIndex 9, fetchCount 3 and twenty accepted entries, indexes
            // 10, 11 and 12 are added and last becomes 12.
            for(int i=lastAssetIndex+1;i<pagesJson.length();i++){
                Artwork artwork = Artwork.fromJson(pagesJson.getJSONObject(i), host, cycle, minCreatedAt);
                if (artwork != null) {
                    pageList.add(artwork);
                    // If the final entry is accepted, the loop ends even when fewer than
                    // fetchCount pages were taken. If fromJson rejects the final entry, cycle is
                    // not raised.
                    if (i == pagesJson.length() -1) {
                        // End of the list reached: the next cycle starts again from the first page
                        PreferenceUtils.putInt(context, "cycle", cycle + 1);
                        last = 0;
                        break;
                    } else {
                        last = i;
                        if (pageList.size() >= fetchCount) {
                            break;
                        }
                    }
                }

            }
            // Saves last when something was added. When nothing was accepted, for example because
            // lastAssetIndex already pointed at the final entry, the position resets to 0.
            do {
                if (!pageList.isEmpty()) {
                    PreferenceUtils.putInt(context,"lastAssetIndex", last);
                    break;
                }
                PreferenceUtils.putInt(context,"lastAssetIndex", 0);
            } while (false);
        }

        DebugLog.info("fetchComplete");
        boolean hasNew = !pageList.isEmpty();
        if (hasNew) {
            // The cycle passed here is the value read before this fetch, even if it was raised
            // above.
            initOrUpdateLocalRepo(pageList, cycle);
        }
        // A stored versionCode is what later fetches read as proof of a completed fetch; it is
        // rewritten only when the app's version code differs.
        if (lastVersionCode != AppUtils.getVersionCode(context)) {
            PreferenceUtils.putInt(context, "versionCode", AppUtils.getVersionCode(context));
        }
        // The next fetch measures diffDay from this value, and it is written even when no page was
        // added.
        PreferenceUtils.putLong(context,"lastServerTime", AppConfig.startTime);
        DebugLog.info("localRepoUpdateComplete");
    }


    /**
     * Runs as one transaction. An empty table takes the whole list in one copy; otherwise each
     * page is looked up by name and copied only when no stored page has that name.
     */
    private void initOrUpdateLocalRepo(List<Artwork> remotePageList, int cycle) {

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        int addCount = 0;
        long count = realm.where(Artwork.class).count();
        if (count > 0) {
            // Only add pages whose name is not stored yet
            for (Artwork rp : remotePageList) {
                RealmResults<Artwork> pages = realm.where(Artwork.class)
                        .equalTo("name", rp.name)
                        .findAll();
                if (pages == null || pages.size() <= 0) {
                    realm.copyToRealm(rp);
                    addCount++;
                }
            }
        } else {
            realm.copyToRealm(remotePageList);
            addCount = remotePageList.size();
        }

        realm.commitTransaction();
        realm.close();
        DebugLog.info("db updateCount:0, addCount:" + addCount);
    }


    /**
     * Sends a no-cache HEAD request only to read the server Date header into AppConfig.startTime.
     * A missing or unparsable header lands in the catch, which returns false and leaves startTime
     * unchanged.
     */
    public static boolean updateServerTime() throws IOException {

        URL url = new URL(url());
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
        urlConnection.setConnectTimeout(10000);
        urlConnection.addRequestProperty("Cache-Control", "no-cache");
        urlConnection.setRequestMethod("HEAD");

        try {
            String dateString = urlConnection.getHeaderField("Date");
            // Parses the HTTP date format, and Locale.US keeps day and month names in English on
            // any device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            AppConfig.startTime = simpleDateFormat.parse(dateString).getTime();
            AppConfig.ready = true;
            DebugLog.info("serverTime " + AppConfig.startTime + " " + dateString + ", LocalTime " + System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("serverTime error " + e.getClass().getName() + " " + e.getMessage());
            return false;
        }
    }


    public Observable<RealmResults<Artwork>> getMyWorkPages() {
        return pageRepository.getMyWorkPages();
    }

    /**
     * These reads pass straight through to PageRepository and share its single Realm.
     */
    public Observable<RealmResults<Artwork>> getPages() {
        return pageRepository.getPages();
    }

    public Observable<RealmResults<Artwork>> getPages(String category) {
        return pageRepository.getPages(category);
    }

}
