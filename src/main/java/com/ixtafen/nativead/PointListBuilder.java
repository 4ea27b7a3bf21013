/*
 * Builds a list of ListEntry points from a StrokeRecordSource, picking one of five strategies from
 * StrokeState on every collectPoints call. The strategy objects are created once in the
 * constructor and read the shared source and state fields live, so each call reflects the source's
 * current contents. Records become entries from their x and time, and packed ints become entries
 * through ListEntry.fromPacked. The mixed and tail strategies interleave or append the two kinds.
 */
package com.ixtafen.nativead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据当前状态选择不同策略生成列表
 */
class PointListBuilder {
    private interface PointListSource {
        List<ListEntry> build();
    }

    private PointListSource indexedList;
    private PointListSource continuousList;
    private PointListSource tailList;
    private PointListSource mixedList;
    private PointListSource emptyList;
    private StrokeRecordSource source;
    private StrokeState state;

    /**
     * getX and getTime are indexed by record, getPackedPoint by point position below
     * getPointCount, and isTailIndex and getPackedTailPoint by position in the merged list.
     */
    interface StrokeRecordSource {
        boolean isTailIndex(int index);
        int getPackedTailPoint(int index);
        int getRecordCount();
        int getTailOffset(int index);
        int getX(int index);
        long getTime(int index);
        int getPointCount();
        int getPackedPoint(int index);
    }

    interface StrokeState {
        boolean isActive();
        boolean isContinuous();
        boolean hasTail();
    }

    PointListBuilder(StrokeRecordSource source, StrokeState state) {
        indexedList = new IndexedPointListSource();
        continuousList = new ContinuousPointListSource();
        emptyList = new EmptyPointListSource();
        mixedList = new MixedPointListSource();
        tailList = new TailPointListSource();

        this.source = source;
        this.state = state;
    }

    /**
     * An inactive state always yields the indexed list. When active, zero records picks continuous
     * or empty by isContinuous; otherwise hasTail picks tail over mixed.
     */
    private PointListSource selectStrategy() {
        if (state.isActive()) {
            if (source.getRecordCount() == 0) {
                if (state.isContinuous()) {
                    return continuousList;
                } else {
                    return emptyList;
                }
            } else if (state.hasTail()) {
                return tailList;
            } else {
                return mixedList;
            }
        } else {
            return indexedList;
        }
    }

    List<ListEntry> collectPoints() {
        return selectStrategy().build();
    }

    private class EmptyPointListSource implements PointListSource {
        @Override
        public List<ListEntry> build() {
            // Immutable list, unlike the ArrayList every other strategy returns, so callers must
            // not add to it.
            return Collections.emptyList();
        }
    }

    private class IndexedPointListSource implements PointListSource {
        @Override
        public List<ListEntry> build() {
            ArrayList<ListEntry> points = new ArrayList<>(source.getRecordCount());
            for (int i = 0; i < source.getRecordCount(); i++) {
                points.add(ListEntry.of(source.getX(i), source.getTime(i)));
            }
            return points;
        }
    }

    /**
     * 按位置合并尾部项与记录项
     */
    private class MixedPointListSource implements PointListSource {
        @Override
        public List<ListEntry> build() {
            final int recordCount = source.getRecordCount();
            // Merged length is the tail offset at the record count plus the records. Example: 3
            // records with tail items at positions 1 and 3 and getTailOffset(3) = 2 give 5
            // positions: record0, tail, record1, tail, record2.
            final int totalCount = source.getTailOffset(recordCount)
                    + recordCount;
            List<ListEntry> points = new ArrayList<>(totalCount);
            for (int index = 0, recordIndex = 0; index < totalCount; index++) {
                if (source.isTailIndex(index)) {
                    points.add(ListEntry.fromPacked(source.getPackedTailPoint(index)));
                } else if (recordIndex >= source.getRecordCount()) {
                    break;
                } else {
                    try {
                        points.add(ListEntry.of(source.getX(recordIndex),
                                source.getTime(recordIndex)));
                        // Ends as soon as the last record is placed, so tail positions after the
                        // final record are never visited here.
                        if (++recordIndex >= recordCount)
                            break;
                    } catch (Exception e) {
                        // A failing record accessor ends the merge and keeps the entries gathered
                        // so far.
                        e.printStackTrace();
                        break;
                    }
                }
            }
            return points;
        }
    }

    /**
     * 在合并结果之后追加其余打包项
     */
    private class TailPointListSource implements PointListSource {
        private MixedPointListSource mixedSource = new MixedPointListSource();

        @Override
        public List<ListEntry> build() {
            List<ListEntry> points = mixedSource.build();
            final int recordCount = source.getRecordCount();
            // Appends packed points from the tail offset at the record count up to getPointCount;
            // if that offset is at or past the point count, nothing is added. The mixed result is
            // a fresh ArrayList, so appending to it is allowed.
            for (int index = source.getTailOffset(recordCount); index < source.getPointCount(); index++) {
                points.add(ListEntry.fromPacked(source.getPackedPoint(index)));
            }
            return points;
        }
    }

    private class ContinuousPointListSource implements PointListSource {
        @Override
        public List<ListEntry> build() {
            List<ListEntry> points = new ArrayList<>(source.getPointCount());
            for (int i = 0; i < source.getPointCount(); i++) {
                points.add(ListEntry.fromPacked(source.getPackedPoint(i)));
            }
            return points;
        }
    }
}
