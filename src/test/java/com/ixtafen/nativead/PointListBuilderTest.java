/*
 * Feeds PointListBuilder a fixed record source and three stroke flags, and checks the merged list
 * of x@time entries returned by collectPoints. collect turns each returned ListEntry into text so
 * the whole order can be compared in one string.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointListBuilderTest {
    /** Two records at slots 0 and 2, a tail point at slot 1, and packed points 0..3. */
    private static final PointListBuilder.StrokeRecordSource SOURCE = new PointListBuilder.StrokeRecordSource() {
        public boolean isTailIndex(int index) { return index == 1; }
        // Packs x = 50 into the high 16 bits and time = 7 into the low 16 bits, which appears as
        // 50@7 in the expected output.
        public int getPackedTailPoint(int index) { return (50 << 16) | 7; }
        public int getRecordCount() { return 2; }
        public int getTailOffset(int index) { return 1; }
        // Record 0 gives x 10 at time 100, and record 1 gives x 20 at time 200.
        public int getX(int index) { return 10 * (index + 1); }
        public long getTime(int index) { return 100 * (index + 1); }
        public int getPointCount() { return 3; }
        // Packed point i carries i in both halves, so point 1 reads as 1@1 and point 2 as 2@2.
        public int getPackedPoint(int index) { return (index << 16) | index; }
    };

    private static String collect(boolean active, boolean continuous, boolean tail) {
        PointListBuilder.StrokeState state = new PointListBuilder.StrokeState() {
            public boolean isActive() { return active; }
            public boolean isContinuous() { return continuous; }
            public boolean hasTail() { return tail; }
        };
        List<String> out = new ArrayList<>();
        for (ListEntry e : new PointListBuilder(SOURCE, state).collectPoints()) out.add(e.x + "@" + e.time);
        return out.toString();
    }

    @Test
    public void mergesRecordsTailAndPackedPoints() {
        // Inactive: only the two records appear.
        assertEquals("[10@100, 20@200]", collect(false, false, false));
        // Active: the tail point at slot 1 goes between record 0 and record 1.
        assertEquals("[10@100, 50@7, 20@200]", collect(true, false, false));
        // With a tail as well, packed points 1 and 2 follow the records; packed point 0 is not in
        // the expected list.
        assertEquals("[10@100, 50@7, 20@200, 1@1, 2@2]", collect(true, false, true));
    }
}
