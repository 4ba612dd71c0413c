package c8;

/**
 * Common supertype for h_2 and l_2, the mapping and sequence end events. It adds no state.
 */
public abstract class b_2
extends f_2 {
    public b_2(b8.a_2 start, b8.a_2 end) {
        super(start, end);
    }
}
