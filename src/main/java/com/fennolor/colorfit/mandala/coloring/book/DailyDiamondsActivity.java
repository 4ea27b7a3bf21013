/*
 * Shows the five-day check-in ladder and pays the day's reward. The state lives in UserStore as
 * the last check-in time and the streak day. daysBetween compares the last time with now to decide
 * whether today is claimed and whether the streak goes on. showState redraws the marks and the
 * button from the same test after each check-in.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.SyncManager;

import java.util.Calendar;

/**
 * The day's check-in reward. Checking in on consecutive days walks through REWARDS (the streak is
 * UserStore's continuous day); a missed day, or a clock change seen by TimeSetReceiver, starts it
 * again at day 1.
 */
public class DailyDiamondsActivity extends AppCompatActivity {

    /**
     * Indexed by streak day minus one; the day and diamond view arrays below must keep the same
     * length.
     */
    static final int[] REWARDS = {10, 20, 30, 40, 50};

    private static final int[] DAY_IDS = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5};
    private static final int[] DIAMOND_IDS = {R.id.diamond1, R.id.diamond2, R.id.diamond3, R.id.diamond4, R.id.diamond5};

    private UserStore userStore;
    private Button checkIn;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DailyDiamondsActivity.class));
    }

    /**
     * A stored time of zero or less means no check-in yet. A difference below one means today is
     * taken, and that includes a negative one after the clock moved back.
     */
    public static boolean isClaimedToday(Context context) {
        long last = new UserStore(context).getLastCheckInTime();
        return last > 0 && daysBetween(last, AppUtils.nowMillis()) < 1;
    }

    /** Calendar days from one time to another, counted as MainActivity.checkDaily counts them. */
    static int daysBetween(long from, long to) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from);
        int fromYear = calendar.get(Calendar.YEAR);
        int fromDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(to);
        // Within one year the difference of DAY_OF_YEAR counts calendar days, so 23:59 on 1 March
        // to 00:01 on 2 March gives 1. Across years it counts whole 24-hour spans instead, so
        // 22:00 on 31 December to 08:00 the next day gives 0.
        if (calendar.get(Calendar.YEAR) == fromYear) {
            return calendar.get(Calendar.DAY_OF_YEAR) - fromDay;
        }
        return (int) ((to - from) / 86400000L);
    }

    /** The streak day the next check-in counts as, 1 to REWARDS.length. */
    private int nextDay() {
        long last = userStore.getLastCheckInTime();
        // Only a check-in exactly one day back continues the streak, and the modulo wraps it: day
        // 3 gives 4, and day 5 gives 1.
        if (last > 0 && daysBetween(last, AppUtils.nowMillis()) == 1) {
            return userStore.getContinuousDay() % REWARDS.length + 1;
        }
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_diamonds);
        userStore = new UserStore(this);
        for (int i = 0; i < REWARDS.length; i++) {
            ((TextView) findViewById(DAY_IDS[i])).setText(getString(R.string.day_n, i + 1));
            ((TextView) findViewById(DIAMOND_IDS[i])).setText("+" + REWARDS[i]);
        }
        checkIn = findViewById(R.id.check_in);
        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        showState();
    }

    private void showState() {
        // Unclaimed, the marks show the streak so far. If yesterday was day 3, nextDay is 4, so
        // three are marked; a broken streak marks none.
        boolean claimed = isClaimedToday(this);
        // Days already collected in this streak are marked.
        int done = claimed ? userStore.getContinuousDay() : nextDay() - 1;
        for (int i = 0; i < REWARDS.length; i++) {
            findViewById(DIAMOND_IDS[i]).setSelected(i < done);
        }
        checkIn.setEnabled(!claimed);
        checkIn.setText(claimed ? R.string.checked_in : R.string.check_in);
    }

    void checkIn() {
        if (isClaimedToday(this)) {
            return;
        }
        int day = nextDay();
        int reward = REWARDS[day - 1];
        userStore.addDiamond(reward);
        userStore.setContinuousDay(day);
        userStore.setLastCheckInTime(AppUtils.nowMillis());
        // Pushed only after the count, day and time are stored locally.
        SyncManager.pushDiamonds();
        showState();

        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.toast_diamond, null);
        textView.setText("+ " + reward);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
