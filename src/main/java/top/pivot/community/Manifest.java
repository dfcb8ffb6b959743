/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package top.pivot.community;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="top.pivot.community.permission.C2D_MESSAGE";
    }
}
