/*
 * Keeps the user's diamond count and the names of unlocked artworks in step between local storage
 * and the Firebase Realtime Database under users/<uid>. init must run first, because every
 * UserStore here is built from the saved application context. fetchDiamonds pulls the remote data
 * and merges it in: it keeps the larger diamond count and unlocks local Realm artworks named in
 * the remote list. pushDiamonds writes the local count up, and pushUnlock appends one name to the
 * remote list. Each push has its own busy flag, so a push requested while the last one is still
 * running is dropped, not queued.
 */
package com.fennolor.colorfit.mandala.coloring.book.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import app.drawing.fill.DebugLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncManager {
    /**
     * Set by pushDiamonds before it writes, and cleared only when its setValue completes.
     */
    static AtomicBoolean diamondSyncing = new AtomicBoolean(false);
    /**
     * Set by pushUnlock before its transaction and cleared in that transaction's onComplete,
     * whether it committed or not.
     */
    static AtomicBoolean unlockSyncing = new AtomicBoolean(false);
    private static Context appContext;
    /**
     * Without a signed-in user the callback gets onFailure at once and no database read happens.
     */
    public static void fetchDiamonds(final SyncCallback callback) {
        final String uid = currentUserId();
        if (TextUtils.isEmpty(uid)) {
            DebugLog.info("no login");
            callback.onFailure();
            return;
        }

        userRef(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            // Built when the listener object is created, which requires init to have set
            // appContext already.
            UserStore store = new UserStore(appContext);
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DataSnapshot fetchedDiamond = dataSnapshot.child("diamonds");
                // A missing diamonds value still counts as success, and the unlock list is then
                // not read.
                if (fetchedDiamond.getValue() == null) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    log("snapshot null");
                    return;
                }
                Object value = fetchedDiamond.getValue();
                log("diamonds " + value);
                // Firebase delivers whole numbers as Long, so this cast holds for an integer
                // count.
                long diamonds = (long) value;

                boolean bought = false;
                for (String sku : AppConfig.diamondLevels) {
                    if (store.hasBought(sku)) {
                        bought = true;
                        break;
                    }
                }
                // The larger of the local and remote counts wins, so no count is lowered: local 30
                // and remote 50 gives 50, while local 80 and remote 50 keeps 80.
                int current = store.getDiamondCount();
                if (bought) {
                    store.setDiamondCount((int) Math.max(current, diamonds));
                } else {
                    store.setDiamondCount((int) Math.max(current, diamonds));
                }

                // The unlock entry is read as a list of names; an absent or empty list leaves
                // local artworks unchanged.
                if (dataSnapshot.child("unlock") != null) {
                    int unlocked = 0;
                    GenericTypeIndicator<List<String>> genericTypeIndicator = new GenericTypeIndicator<List<String>>() {};
                    List<String> remoteUnlocks = dataSnapshot.child("unlock").getValue(genericTypeIndicator);
                    if (remoteUnlocks != null && !remoteUnlocks.isEmpty()) {
                        Realm realm = Realm.getDefaultInstance();
                        for (String name : remoteUnlocks) {
                            // Only artworks still locked with that exact name match, so names
                            // already unlocked locally, or not known here, are skipped and not
                            // counted.
                            final Artwork linkArt = realm.where(Artwork.class).equalTo("unlock", Boolean.FALSE).equalTo("name", name).findFirst();
                            if (linkArt != null) {
                                // Each match is unlocked in its own transaction on the Realm
                                // opened above, which is closed after the loop.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        linkArt.unlock = true;
                                    }
                                });
                                unlocked++;
                            }
                        }
                        realm.close();
                        log("unlockCount " + unlocked);
                    }
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Returns null when no Firebase user is signed in; callers treat null and empty alike through
     * TextUtils.isEmpty.
     */
    private static String currentUserId() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            return currentUser.getUid();
        }
        return null;
    }

    private static DatabaseReference userRef(String uid) {
        return FirebaseDatabase.getInstance()
            .getReference()
            .child("users").child(uid);
    }

    public static void init(Context context) {
        appContext = context;
    }

    static void log(String msg) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("SyncManager", msg);
        }
    }

    public static void pushDiamonds() {
        if (diamondSyncing.get()) {
            log("diamondUpdating");
            return;
        }
        String uid = currentUserId();
        if (TextUtils.isEmpty(uid)) {
            DebugLog.info("no login");
            return;
        }
        diamondSyncing.set(true);
        DatabaseReference ref = userRef(uid);

        // The transaction replaces the remote value with the local count, whatever was stored
        // before.
        ref.child("diamonds").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                mutableData.setValue(new UserStore(appContext).getDiamondCount());
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean success, @NonNull DataSnapshot dataSnapshot) {
                log("updateRemoteUnlock " + (!success ? " " : databaseError));
            }
        });

        // Writes the same local count again, and this write's completion is what clears
        // diamondSyncing.
        ref.child("diamonds").setValue(new UserStore(appContext).getDiamondCount())
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    log("updateRemoteDiamonds isSuccessful " + task.isSuccessful());
                    diamondSyncing.set(false);
                }
            });

    }

    public static void pushUnlock(final String unlockName) {
        if (unlockSyncing.get()) {
            log("unlockUpdating");
            return;
        }
        String uid = currentUserId();
        if (TextUtils.isEmpty(uid)) {
            DebugLog.info("no login");
            return;
        }
        DatabaseReference ref = userRef(uid);
        unlockSyncing.set(true);
        ref.child("unlock").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // Rebuilds from the current remote list each time the handler runs, starting from
                // an empty list when nothing is stored.
                List<String> unlocked = new ArrayList<>();
                if (mutableData.getValue() != null) {
                    unlocked = mutableData.getValue(new GenericTypeIndicator<List<String>>() {});
                }
                // The set only tests membership, so the name is appended once and the order is
                // kept: [a, b] plus b stays [a, b], and plus c gives [a, b, c].
                Set<String> set = new HashSet<>();
                set.addAll(unlocked);
                if (set.add(unlockName)) {
                    unlocked.add(unlockName);
                }
                mutableData.setValue(unlocked);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, @NonNull DataSnapshot dataSnapshot) {
                log("updateRemoteUnlock " + (!committed ? " " : databaseError));
                unlockSyncing.set(false);
            }
        });

    }


    public interface SyncCallback {
        void onSuccess();
        void onFailure();
    }
}
