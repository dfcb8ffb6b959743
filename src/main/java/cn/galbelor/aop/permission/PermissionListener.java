/*
 * Implemented by the caller of CheckPermission.check, which hands it on through the request
 * fragment.
 */
package cn.galbelor.aop.permission;

/**
 * The answer of CheckPermission.check: exactly one of the two is called, once.
 */
public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
