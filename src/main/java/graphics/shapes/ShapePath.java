package graphics.shapes;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Records line and arc operations in shape-local coordinates and replays them onto an android
 * Path.
 */
public class ShapePath {

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    /**
     * Kept in insertion order, which applyToPath replays unchanged.
     */
    private final List operations = new ArrayList();

    public ShapePath() {
        reset(0, 0);
    }

    /**
     * Will reset the shape back to its initial state.
     *
     * @param startX - the horizontal co-ordinate of the start point / end point.
     * @param startY - the vertical co-ordinate of the start point / end point.
     */
    public void reset(float startX, float startY) {
        // Start and end points coincide, and all recorded operations are dropped.
        this.startX = startX;
        this.startY = startY;
        endX = startX;
        endY = startY;
        operations.clear();
    }

    /**
     * Adds a line from the current x,y to the new one provided.
     *
     * @param x horizontal co-ordinate of the new point.
     * @param y vertical co-ordinate of the new point.
     */
    public void lineTo(float x, float y) {
        ShapePath.PathLineOperation operation = new ShapePath.PathLineOperation();
        operation.x = x;
        operation.y = y;
        operations.add(operation);
        // The end point follows the last point added.
        endX = x;
        endY = y;
    }

    /**
     * Adds an arc (a segment of a circle) that starts at the current x,y using the parameters provided.
     *
     * @param left left coordinate of a rectangle.
     * @param top top coordinate of a rectangle.
     * @param right right coordinate of a rectangle.
     * @param bottom bottom coordinate of a rectangle.
     * @param startAngle where the arc begins.
     * @param sweepAngle how long the arc spans.
     */
    public void addArc(
            float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ShapePath.PathArcOperation operation = new ShapePath.PathArcOperation(left, top, right, bottom);
        operation.startAngle = startAngle;
        operation.sweepAngle = sweepAngle;
        operations.add(operation);
        // Compute the new end point:
        float centerX = (left + right) * .5f;
        float centerY = (top + bottom) * .5f;
        float xRadius = (right - left) / 2.f;
        float yRadius = (bottom - top) / 2.f;
        double endAngle = startAngle + sweepAngle;
        endX = centerX + xRadius * (float) Math.cos(Math.toRadians(endAngle));
        endY = centerY + yRadius * (float) Math.sin(Math.toRadians(endAngle));
    }

    public static class PathArcOperation extends ShapePath.PathOperation {
        /**
         * One bounds object shared by all arc operations, reset before each use.
         */
        private static final RectF tempBounds = new RectF();
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float startAngle;
        public float sweepAngle;

        public PathArcOperation(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void applyToPath(Matrix transform, Path path) {
            // Undoes the transform, adds the arc in local coordinates, then applies the transform
            // again.
            Matrix inverse = matrix;
            transform.invert(inverse);
            path.transform(inverse);
            tempBounds.set(left, top, right, bottom);
            // Passing false for forceMoveTo joins the arc to the current point with a line.
            path.arcTo(tempBounds, startAngle, sweepAngle, false);
            path.transform(transform);
        }
    }

    public static class PathLineOperation extends ShapePath.PathOperation {
        private float x;
        private float y;

        @Override
        public void applyToPath(Matrix transform, Path path) {
            Matrix inverse = matrix;
            transform.invert(inverse);
            path.transform(inverse);
            path.lineTo(x, y);
            path.transform(transform);
        }
    }

    public void applyToPath(Matrix transform, Path path) {
        for (int i = 0, size = operations.size(); i < size; ++i) {
            ((ShapePath.PathOperation) operations.get(i)).applyToPath(transform, path);
        }
    }


    public abstract static class PathOperation {

        /**
         * Scratch matrix for each operation that receives the inverse of the transform.
         */
        protected final Matrix matrix = new Matrix();

        public abstract void applyToPath(Matrix currentMatrix, Path path);
    }

}
