/*
 * Runs PageDataSource.fetchRemote against a local storage server and checks which Artwork rows
 * land in Realm and what fetch bookkeeping goes into preferences. resetSingletons clears the
 * static data source and repository before each test, so each test builds them against its own
 * application and server. Results are read back sorted by createdAt. A day change is simulated by
 * setting the stored lastServerTime 25 hours earlier.
 */
package com.fennolor.colorfit.mandala.coloring.book.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;

import io.realm.Realm;
import io.realm.Sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import standin.storage.StorageServer;

/** The page catalogue fetched from the storage stand-in into the store. */
@RunWith(RobolectricTestRunner.class)
public class PageDataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        // Keeps the base URL returned by StorageServer.start. The expected page URIs begin with
        // it.
        server = StorageServer.start();
        resetSingletons();
    }

    /** The data source and its repository live for the process; each test has a new application. */
    public static void resetSingletons() throws Exception {
        for (String[] singleton : new String[][]{{"PageDataSource", "dataSource"}, {"PageRepository", "instance"}}) {
            // Field.set(null, null) on a static field clears it. If a class or field is renamed,
            // Class.forName or getDeclaredField throws and setUp fails.
            Field field = Class.forName(PageDataSource.class.getPackage().getName() + "." + singleton[0])
                    .getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private List<Artwork> storedPages() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Artwork.class).findAllSorted("createdAt", Sort.ASCENDING);
    }

    @Test
    public void firstFetchAddsThePagesUpToTheCutoff() {
        // toBlocking().single() blocks until the fetch emits and throws unless exactly one item
        // arrives.
        PageDataSource.getInstance(context).fetchRemote().toBlocking().single();

        List<Artwork> pages = storedPages();
        assertEquals(4, pages.size());
        assertEquals("mandala_01", pages.get(0).name);
        // The slash inside the object path is URL-encoded as %2F in the expected thumbnail URI.
        assertEquals(server + "/v0/b/stand-in/o/pages%2Fmandala_01_thumb.png?alt=media", pages.get(0).thumbUri);
        assertTrue(pages.get(0).unlock);
        assertEquals("en", PreferenceUtils.getString(context, "lang"));
        // Four pages at indexes 0 to 3 leave the last asset index at 3.
        assertEquals(3, PreferenceUtils.getInt(context, "lastAssetIndex"));
    }

    @Test
    public void aDayLaterTheNextPagesArriveAndTheCatalogueStartsOver() {
        PageDataSource dataSource = PageDataSource.getInstance(context);
        dataSource.fetchRemote().toBlocking().single();
        PreferenceUtils.putLong(context, "lastServerTime",
                PreferenceUtils.getLong(context, "lastServerTime") - 25 * 3600 * 1000L);

        dataSource.fetchRemote().toBlocking().single();

        assertEquals(6, storedPages().size());
        assertEquals(1, PreferenceUtils.getInt(context, "cycle"));
        // The second fetch adds two pages, for 6 in all, raises cycle to 1 and resets the asset
        // index to 0.
        assertEquals(0, PreferenceUtils.getInt(context, "lastAssetIndex"));
    }

    @Test
    public void anEmptyStoreAfterAnEarlierFetchIsFilledAgain() {
        // These preferences look like an earlier fetch made a day ago, while the Realm store holds
        // no pages.
        PreferenceUtils.putInt(context, "versionCode", 1);
        PreferenceUtils.putInt(context, "lastAssetIndex", 3);
        PreferenceUtils.putLong(context, "lastServerTime", System.currentTimeMillis() - 25 * 3600 * 1000L);

        PageDataSource.getInstance(context).fetchRemote().toBlocking().single();

        assertEquals(2, storedPages().size());
    }
}
