/*
 * Holds a title, a description and an image URL as plain public strings.
 */
package top.pivot.community.bean;

public class LinkResultData {

    public String title;
    public String description;
    public String imgUrl;
}
