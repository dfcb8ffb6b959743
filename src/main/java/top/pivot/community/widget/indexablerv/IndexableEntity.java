/*
 * Contract for items that take a plain and a pinyin index string and report one.
 */
package top.pivot.community.widget.indexablerv;

public interface IndexableEntity {
    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String indexField);

    String getFieldIndexBy();
}
