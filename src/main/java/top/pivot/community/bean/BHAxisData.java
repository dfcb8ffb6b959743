/*
 * Plain holder for top and bottom Y positions, their matching values, and a list of strings.
 */
package top.pivot.community.bean;

import java.util.List;

public class BHAxisData {

    public float topY;
    public float bottomY;
    public float topValue;
    public float bottomValue;

    public List<String> list;
}
