package graphics.shapes;

/** This is used to define the path between the vertices of a shape.*/
public class CornerTreatment {

  /**
   * Adds the corner to the given path. The default corner adds nothing.
   *
   * @param shapePath object you want to update with the corner treatment.
   */
  public void getCornerPath(float angle, float interpolation, ShapePath shapePath){
  }

}
