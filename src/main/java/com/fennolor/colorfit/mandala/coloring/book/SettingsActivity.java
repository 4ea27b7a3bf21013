/*
 * Settings screen hosting a preference fragment with actions to restore purchases, clear the image
 * cache, toggle sounds and effects, and open the pro offer. Restoring runs in two background
 * passes. The first queries the billing helper for purchases. The second checks each looked-up
 * purchase and sums its diamond price, after which the main thread credits the diamonds to
 * UserStore and shows a toast. A progress overlay covers the content during each pass, and the
 * activity's restoring flag stops a second restore from starting during the first query.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import app.drawing.fill.SoundEffects;

import com.android.billingclient.api.Purchase;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.SyncManager;
import com.ixtafen.sdkx_java.SdkxBridge;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingsActivity extends DelegatePreferenceActivity {
  /**
   * True from the restore click until the purchase query returns on the main thread.
   */
  private boolean restoring;

  private void enableHomeUp() {
    ActionBar actionBar = getActionBarCompat();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  protected boolean isValidFragment(String fragmentName) {
    // Only these two fragment classes may be loaded by name into this activity.
    return PreferenceFragment.class.getName().equals(fragmentName)
        || SettingsFragment.class.getName().equals(fragmentName);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableHomeUp();

    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    ft.replace(android.R.id.content, new SettingsFragment());
    // Allows the commit even if the activity state has already been saved.
    ft.commitAllowingStateLoss();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    // Returns true for every item, so all menu selections count as handled, though only home
    // triggers back navigation.
    return true;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class SettingsFragment extends PreferenceFragment {
    /**
     * Kept so each new message cancels the previous toast instead of queueing behind it.
     */
    Toast toast;
    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preference);

      findPreference(getString(R.string.restore_purchase)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          final SettingsActivity activity = (SettingsActivity) getActivity();
          final BillingHelper billingHelper = AppConfig.preferences;
          // Without a billing helper the click is left unhandled and nothing is shown.
          if (billingHelper == null) return false;
          // Ignores taps while a query is already in flight.
          if (!activity.restoring) {
            final ViewGroup group = (ViewGroup) activity.findViewById(android.R.id.content);
            final View view = activity.getLayoutInflater().inflate(R.layout.progress_bar, group, false);
            // swallow clicks while the progress overlay is shown
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

              }
            });
            TransitionManager.beginDelayedTransition(group);
            group.addView(view);
            activity.restoring = true;

            // queryPurchases runs on an io thread, and the result is handled on the main thread,
            // where view changes are allowed.
            Observable.fromCallable(new Callable<List<Purchase>>() {
              @Override
              public List<Purchase> call() throws Exception {
                return billingHelper.queryPurchases();
              }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Purchase>>() {
                  @Override
                  public void call(List<Purchase> purchases) {
                    activity.restoring = false;
                    // The overlay is removed only if the activity is still alive.
                    if (!activity.isFinishing()) group.removeView(view);
                    // An empty purchase list is reported as a failed restore.
                    if (purchases.isEmpty()) {
                      if (toast != null) toast.cancel();
                      toast = Toast.makeText(activity, R.string.restoreFailed, Toast.LENGTH_SHORT);
                      toast.show();
                    } else {
                      grantPurchaseRewards(activity, purchases);
                    }
                  }
                });
          }
          return true;
        }

        // Keeps only product ids listed in AppConfig.diamondLevels. The remaining list only
        // decides whether the check pass runs; the pass itself walks all purchases and filters
        // them with AppUtils.isInLookup. Only the first product of each purchase is considered.
        void grantPurchaseRewards(final SettingsActivity activity, List<Purchase> purchases) {
          final List<String> productIds = new ArrayList<>();
          for (Purchase purchase : purchases) {
            productIds.add(purchase.getProducts().get(0));
          }
          for (Iterator<String> it = productIds.iterator(); it.hasNext(); ) {
            String productId = it.next();
            boolean found = false;
            for (String k : AppConfig.diamondLevels) {
              if (k.equals(productId)) {
                found = true;
                break;
              }
            }

            if (!found) it.remove();
          }

          final BillingHelper billingHelper = AppConfig.preferences;
          // A one-element array so the background callable can add to a total that the main-thread
          // observer reads afterwards.
          final int[] diamonds = new int[1];
          if (productIds.size() > 0) {
            final ViewGroup group = (ViewGroup) activity.findViewById(android.R.id.content);
            final View view = activity.getLayoutInflater().inflate(R.layout.progress_bar, group, false);
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

              }
            });
            TransitionManager.beginDelayedTransition(group);
            group.addView(view);

            Observable.fromCallable(new Callable<Boolean>() {
              @Override
              public Boolean call() throws Exception {
                boolean flag = false;
                // Example: two looked-up purchases priced 100 and 500 and both confirmed give a
                // total of 600 and true; if none is confirmed the result stays false.
                for (Purchase purchase : purchases) {
                  if (AppUtils.isInLookup(purchase.getProducts().get(0))) {
                    boolean p = billingHelper.isPurchased(purchase);
                    if (p) {
                      diamonds[0] += AppUtils.priceOf(purchase.getProducts().get(0));
                    }
                    flag |= p;
                  }
                }
                return flag;
              }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                  @Override
                  public void onCompleted() {
                    if (!activity.isFinishing()) group.removeView(view);
                  }

                  @Override
                  public void onError(Throwable e) {
                    // onCompleted is not delivered after an error, so it is called here to remove
                    // the overlay.
                    onCompleted();
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(activity, R.string.restoreFailed, Toast.LENGTH_SHORT);
                    toast.show();
                  }

                  @Override
                  public void onNext(Boolean next) {
                    if (next) {
                      // The credit is stored even when the activity is finishing or the total is
                      // 0; only the toasts depend on those.
                      new UserStore(activity).addDiamond(diamonds[0]);
                      if (!activity.isFinishing()) {
                        if (diamonds[0] > 0) {
                          TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.toast_diamond, null);
                          // Within this branch the total is positive, so the label always starts
                          // with "+ ", for example "+ 600".
                          textView.setText((diamonds[0] >= 0 ? "+ " : "- ") + Math.abs(diamonds[0]));
                          if (toast != null) toast.cancel();
                          toast = new Toast(activity);
                          toast.setDuration(Toast.LENGTH_SHORT);
                          toast.setView(textView);
                          toast.setGravity(Gravity.CENTER, 0, 0);
                          toast.show();

                          SyncManager.pushDiamonds();
                        } else {
                          if (toast != null) toast.cancel();
                          toast = Toast.makeText(activity, R.string.restoreSuccess, Toast.LENGTH_SHORT);
                          toast.show();
                        }
                      }
                    } else {
                      if (toast != null) toast.cancel();
                      toast = Toast.makeText(activity, R.string.restoreFailed, Toast.LENGTH_SHORT);
                      toast.show();
                    }
                  }
                });
          }
        }
      });
      findPreference(getString(R.string.clear_cache)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          new AlertDialog.Builder(getActivity())
              .setMessage(R.string.clear_cache_ensure)
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Clears Fresco's main disk cache, and only after the user confirms.
                  ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
                }
              })
              .show();
          return true;
        }
      });
      // VIP users get the effects checkbox enabled with an empty summary; for everyone else it is
      // forced unchecked.
      CheckBoxPreference checkBoxPreference = (CheckBoxPreference) getPreferenceManager().findPreference(getString(R.string.show_effects));
      if (new UserStore(getActivity()).isVip()) {
        checkBoxPreference.setEnabled(true);
        checkBoxPreference.setSummary("");
      } else {
        checkBoxPreference.setChecked(false);
      }
      ((CheckBoxPreference) getPreferenceManager().findPreference(getString(R.string.sounds))).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          // Applies the sound setting at once; returning true lets the preference store the new
          // value.
          SoundEffects.setEnabled((Boolean) newValue);
          return true;
        }
      });
      findPreference(getString(R.string.go_to_pro_version)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          // Opens the pro offer with an empty parameter map.
          SdkxBridge.launch(new HashMap<>());
          return true;
        }
      });
    }
  }
}
