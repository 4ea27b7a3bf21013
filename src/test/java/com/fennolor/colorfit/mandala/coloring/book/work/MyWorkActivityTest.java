/*
 * Stores two pages in Realm, one with a paint path and one without, then opens MyWorkActivity. The
 * list should show one row, and clicking that row's image should start ColorActivity for that
 * page. The first row is created and bound by hand, so there is a view to click.
 */
package com.fennolor.colorfit.mandala.coloring.book.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    @Test
    public void listsSavedPagesAndOpensOneForColouring() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(artwork("saved", "/data/paint.png"));
            // A null paint and snapshot path marks a page that was never coloured, and the
            // expected count of 1 leaves it out of the list.
            r.copyToRealmOrUpdate(artwork("untouched", null));
        });
        realm.close();

        MyWorkActivity activity = Robolectric.setupActivity(MyWorkActivity.class);
        // Idling the main looper lets the activity's posted loading finish before the adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());

        // View type 0 is passed because createViewHolder needs one; the list is expected to hold
        // one kind of row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.im).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        // The page is passed on by its uid in Intent.EXTRA_UID.
        assertEquals("saved", next.getStringExtra(Intent.EXTRA_UID));
    }

    /**
     * Builds an unsaved Artwork that shares one thumbnail URI and uses the same path for paint and
     * snapshot.
     */
    private static Artwork artwork(String uid, String path) {
        Artwork artwork = new Artwork();
        artwork.uid = uid;
        artwork.thumbUri = "file:///data/thumb.png";
        artwork.paintPath = path;
        artwork.snapshotPath = path;
        return artwork;
    }
}
