/*
 * Records lines, arcs and model edges into a ShapePath, checks its recorded end point, then
 * replays it into an Android Path and measures the result with computeBounds under Robolectric.
 */
package graphics.shapes;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapePathTest {

    private static RectF bounds(Path path) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        return rect;
    }

    @Test
    public void replaysLinesAndArcThroughTheTransform() {
        ShapePath shapePath = new ShapePath();
        shapePath.lineTo(10, 0);
        // The oval spans x 10..20 and y -5..5, and Android angles run clockwise with y pointing
        // down. Starting at 180 degrees and sweeping 180 runs over the top from (10,0) through
        // (15,-5) to (20,0), where the last line starts.
        shapePath.addArc(10, -5, 20, 5, 180, 180);
        shapePath.lineTo(20, 10);
        assertEquals(20, shapePath.endX, 0.001);
        assertEquals(10, shapePath.endY, 0.001);

        Matrix transform = new Matrix();
        transform.setTranslate(100, 50);
        Path path = new Path();
        // The path starts at the translated origin so the bounds begin at x 100.
        path.moveTo(100, 50);
        shapePath.applyToPath(transform, path);

        RectF rect = bounds(path);
        // After the translation by (100,50) the first line runs from x 100 to 110 at y 50, the top
        // of the arc reaches y 45, its right end reaches x 120, and the last line ends at
        // (120,60).
        assertEquals(100, rect.left, 0.01);
        assertEquals(120, rect.right, 0.01);
        assertEquals(45, rect.top, 0.01);
        assertEquals(60, rect.bottom, 0.01);
    }

    @Test
    public void defaultEdgeDrawsAStraightLineOfTheEdgeLength() {
        ShapePathModel model = new ShapePathModel();
        ShapePath shapePath = new ShapePath();
        model.getTopEdge().getEdgePath(42, 0.5f, shapePath);
        // The test expects the end to stay at (42,0) after the corner call, and the zero height
        // below shows the edge is one flat line.
        model.getTopLeftCorner().getCornerPath(90, 1, shapePath);
        assertEquals(42, shapePath.endX, 0.001);
        assertEquals(0, shapePath.endY, 0.001);

        Path path = new Path();
        shapePath.applyToPath(new Matrix(), path);
        RectF rect = bounds(path);
        assertEquals(0, rect.left, 0.001);
        assertEquals(42, rect.right, 0.001);
        assertEquals(0, rect.height(), 0.001);
    }
}
