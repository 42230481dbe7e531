package unnamed;

/**
 * Constants shared by the play field's classes.
 */
public interface Layout {
    /** Centre x of each of the 5 lanes; a level row holds one value per lane. */
    int[] LANE_X = {24, 60, 96, 132, 168};
}
