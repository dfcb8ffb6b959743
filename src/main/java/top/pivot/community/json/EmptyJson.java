package top.pivot.community.json;

/**
 * 空实体
 */
public class EmptyJson {
}
