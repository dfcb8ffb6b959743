/*
 * Shared type for payload classes, with two fixed JSON replies: ret 1 for success and ret -1 for
 * failure.
 */
package top.pivot.community.bean.data;

public interface JSData {

    String SUCCESS = "{\"ret\":1}";
    String FAILURE = "{\"ret\":-1}";
}
