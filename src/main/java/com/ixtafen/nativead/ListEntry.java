package com.ixtafen.nativead;

/**
 * One point of a list: a position and a time. A packed point holds the position in its high 16
 * bits and the time in its low 16 bits.
 */
final class ListEntry {
    final int x;
    final long time;

    private ListEntry(int x, long time) {
        this.x = x;
        this.time = time;
    }

    static ListEntry of(int x, long time) {
        return new ListEntry(x, time);
    }

    static ListEntry fromPacked(int packed) {
        return new ListEntry(packed >>> 16, packed & 0xFFFF);
    }
}
