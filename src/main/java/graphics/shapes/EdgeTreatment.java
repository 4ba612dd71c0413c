package graphics.shapes;

/** Base class for creating edges for ShapePaths. */
public class EdgeTreatment {

    /**
     * Draws the edge as a straight line of the given length along the x axis.
     *
     * @param length the length of the edge.
     * @param shapePath is the path to draw the edge on.
     */
    public void getEdgePath(float length, float interpolation, ShapePath shapePath) {
        // Interpolation is ignored; the edge always runs straight to (length, 0).
        shapePath.lineTo(length, 0);
    }
}
