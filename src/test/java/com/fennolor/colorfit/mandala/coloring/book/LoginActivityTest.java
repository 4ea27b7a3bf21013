/*
 * Signs in anonymously and seeds that account with 100 diamonds in the database. It then types a
 * name on the login screen and presses login. After the main looper runs, the screen must finish
 * with RESULT_OK, and the local UserStore must hold the name, the signed-in uid and the merged
 * diamond count.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginStoresTheUserAndMergesTheAccountsDiamonds() {
        // getResult is read at once, so the sign-in task must already be complete here; the uid it
        // yields is the key under "users" that is seeded and later expected back from
        // store.getUid().
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("diamonds").setValue(100);

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.name)).setText("Ada");
        activity.findViewById(R.id.login_button).performClick();
        // Idling the main looper lets the work posted by the click run before the finish state and
        // the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserStore store = new UserStore(activity);
        assertEquals("Ada", store.getName());
        assertEquals(uid, store.getUid());
        // The larger of the local start (30) and the account's 100 is kept on both sides.
        assertEquals(100, store.getDiamondCount());
    }
}
