package graphics.shapes;

/**
 * Holds the corner and edge treatments of a shape.
 */
public class ShapePathModel {

  /**
   * One shared default corner, which adds nothing, serves all four corners until one is replaced.
   */
  private static final CornerTreatment defaultCorner = new CornerTreatment();
  private CornerTreatment topLeftCorner = defaultCorner;
  private CornerTreatment topRightCorner = defaultCorner;
  private CornerTreatment bottomRightCorner = defaultCorner;
  private CornerTreatment bottomLeftCorner = defaultCorner;

  /**
   * One shared default edge, which draws a straight line, serves all four edges.
   */
  private static final EdgeTreatment defaultEdge = new EdgeTreatment();
  private EdgeTreatment topEdge = defaultEdge;
  private EdgeTreatment rightEdge = defaultEdge;
  private EdgeTreatment bottomEdge = defaultEdge;
  private EdgeTreatment leftEdge = defaultEdge;

  /**
   * Get the edge at the top of the shape.
   * @return the top edge.
   */
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  /**
   * Get the edge at the right of the shape.
   * @return the right edge.
   */
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  /**
   * Get the edge at the bottom of the shape.
   * @return the bottom edge.
   */
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  /**
   * Get the edge at the left of the shape.
   * @return the left edge.
   */
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  /**
   * Get the corner at the top left of the shape.
   * @return the top left corner.
   */
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  /**
   * Get the corner at the top right of the shape.
   * @return the top right corner.
   */
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  /**
   * Get the corner at the bottom right of the shape.
   * @return the bottom right corner.
   */
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  /**
   * Get the corner at the bottom left of the shape.
   * @return the bottom left corner.
   */
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  /**
   * Replaces only the top edge reference; the other edges keep their current treatments.
   */
  public void setTopEdge(EdgeTreatment edge) {
    topEdge = edge;
  }
}
