package com.tormedex.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.tormedex.r.core.AkReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a page curl. Types 0 and 1 turn to the next page from the bottom or top right corner;
 * types 2 and 3 bring the previous page back over those corners. The page is folded along the
 * perpendicular bisector of its corner and the touch point: the part on the corner's side is
 * turned over (its back drawn as a flap) and uncovers the page under it.
 */
public class CurlDrawer {

    public static final int TYPE_NONE = -1;

    private final AkReaderView readerView;
    private final PointF corner = new PointF();
    private final PointF touch = new PointF();
    private final Paint flapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int curlType = TYPE_NONE;

    public CurlDrawer(AkReaderView readerView) {
        this.readerView = readerView;
        flapPaint.setColor(0xFFE0D6C0);
    }

    public void start(float x, float y, float downX, float downY, boolean vertical) {
        // A touch in the lower half curls the bottom corner, else the top; dragging left turns
        // forward (0, 1), right goes back (2, 3).
        boolean bottom = downY >= readerView.height / 2f;
        if (x <= downX) {
            curlType = bottom ? 0 : 1;
        } else {
            curlType = bottom ? 2 : 3;
        }
        corner.set(readerView.width, bottom ? readerView.height : 0);
        moveTo(x, y);
    }

    public void moveTo(float x, float y) {
        touch.set(x, y);
    }

    public int getCurlType() {
        return curlType;
    }

    public void resetPoint() {
        // With the touch on the corner, draw shows the folded page whole.
        touch.set(corner.x, corner.y);
    }

    public void resetType() {
        curlType = TYPE_NONE;
    }

    public void draw(Canvas canvas, Bitmap current, Bitmap other) {
        // Going back, the previous page is the one folded over the current page.
        Bitmap folded = curlType >= 2 ? other : current;
        Bitmap under = curlType >= 2 ? current : other;
        float dx = corner.x - touch.x;
        float dy = corner.y - touch.y;
        // Nothing is folded, and the fold line would be undefined because length2 is zero.
        if (dx == 0 && dy == 0) {
            canvas.drawBitmap(folded, 0, 0, null);
            return;
        }
        canvas.drawBitmap(under, 0, 0, null);
        // The fold line passes through this midpoint, at right angles to (dx, dy).
        float mx = (corner.x + touch.x) / 2;
        float my = (corner.y + touch.y) / 2;
        List<PointF> page = new ArrayList<>();
        page.add(new PointF(0, 0));
        page.add(new PointF(readerView.width, 0));
        page.add(new PointF(readerView.width, readerView.height));
        page.add(new PointF(0, readerView.height));
        // The normal towards the touch keeps the side away from the corner. E.g. corner (1080,
        // 1920), touch (880, 1920): the fold is x = 980, and everything right of it turns.
        List<PointF> kept = clip(page, mx, my, -dx, -dy);
        List<PointF> turned = clip(page, mx, my, dx, dy);
        if (!kept.isEmpty()) {
            canvas.save();
            canvas.clipPath(toPath(kept));
            canvas.drawBitmap(folded, 0, 0, null);
            canvas.restore();
        }
        // The turned part, mirrored across the fold line, lies over the kept side as the flap.
        float length2 = dx * dx + dy * dy;
        for (PointF p : turned) {
            // d is twice the signed distance to the fold over the normal's length, so points on
            // the fold stay and the corner lands on the touch: (1080, 1920) goes to (880, 1920).
            float d = 2 * ((p.x - mx) * dx + (p.y - my) * dy) / length2;
            p.set(p.x - d * dx, p.y - d * dy);
        }
        if (!turned.isEmpty()) {
            canvas.drawPath(toPath(turned), flapPaint);
        }
    }

    /**
     * The part of a convex polygon on the side of the line through (mx, my) that (nx, ny) points to.
     */
    private static List<PointF> clip(List<PointF> polygon, float mx, float my, float nx, float ny) {
        // Walks each edge: keeps vertices on the wanted side and adds the point where an edge
        // crosses the line. Points on the line count as inside.
        List<PointF> out = new ArrayList<>();
        for (int i = 0; i < polygon.size(); i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % polygon.size());
            float da = (a.x - mx) * nx + (a.y - my) * ny;
            float db = (b.x - mx) * nx + (b.y - my) * ny;
            if (da >= 0) {
                // A new point, since draw moves the returned points when it mirrors the flap.
                out.add(new PointF(a.x, a.y));
            }
            if ((da >= 0) != (db >= 0)) {
                // da and db differ in sign here, so da - db is never zero and t lies within 0..1.
                float t = da / (da - db);
                out.add(new PointF(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y)));
            }
        }
        return out;
    }

    private static Path toPath(List<PointF> points) {
        Path path = new Path();
        // Needs at least one point; draw calls it only on non-empty lists.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        return path;
    }
}
