package app.drawing.fill;

import java.util.ArrayList;
import java.util.List;

/** Turns a polyline of touch points into a smooth curve through them. */
public final class PathSmoother {

    private PathSmoother() {
    }

    /**
     * Returns a uniform Catmull-Rom curve through the points as a new polyline: each span between
     * two neighbouring points gets {@code segments} points, and the last point ends the curve. A
     * point closer than {@code minDistance} to the last kept one is skipped first (0 keeps all).
     * With fewer than three points left, they are returned as they are.
     */
    public static ArrayList<Vector2> smooth(List<Vector2> points, int segments, int minDistance) {
        ArrayList<Vector2> kept = new ArrayList<>(points.size());
        for (Vector2 point : points) {
            if (kept.isEmpty() || Math.hypot(point.x - kept.get(kept.size() - 1).x, point.y - kept.get(kept.size() - 1).y) >= minDistance) {
                kept.add(point);
            }
        }
        if (kept.size() < 3 || segments < 1) {
            return kept;
        }

        int count = kept.size();
        ArrayList<Vector2> curve = new ArrayList<>((count - 1) * segments + 1);
        for (int i = 0; i < count - 1; i++) {
            Vector2 p0 = kept.get(Math.max(i - 1, 0));
            Vector2 p1 = kept.get(i);
            Vector2 p2 = kept.get(i + 1);
            Vector2 p3 = kept.get(Math.min(i + 2, count - 1));
            for (int j = 0; j < segments; j++) {
                float t = (float) j / segments;
                curve.add(new Vector2(catmullRom(p0.x, p1.x, p2.x, p3.x, t), catmullRom(p0.y, p1.y, p2.y, p3.y, t)));
            }
        }
        curve.add(kept.get(count - 1).copy());
        return curve;
    }

    private static float catmullRom(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t;
        return 0.5f * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2 + (3 * p1 - p0 - 3 * p2 + p3) * t2 * t);
    }
}
