/*
 * Stand-in for the colour picker library the draw screen calls under mangled names (not served):
 * c_2 is the picker view, c_3 its wheel types.
 */
package w2;

public class c_2 {

    public enum c_3 {
        CIRCLE,
        FLOWER
    }
}
