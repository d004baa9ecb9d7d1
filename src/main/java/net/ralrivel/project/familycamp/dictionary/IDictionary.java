package net.ralrivel.project.familycamp.dictionary;

/**
 * 枚举类接口
 */
public interface IDictionary {
    /**
     * 获取值
     */
    int getValue();

    /**
     * 获取名称
     */
    String getLabel();
}
