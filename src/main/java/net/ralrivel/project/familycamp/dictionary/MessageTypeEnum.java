/*
 * Maps the integer message-type codes 1 to 6 to named constants with display labels, and back
 * again. The static block runs once, after every constant exists, and fills a code-to-constant
 * HashMap that parse reads.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum MessageTypeEnum implements IDictionary {
    /**
     * 发现新消息
     */
    NewDiscovery(1, "新发现"),
    /**
     * 班主任留言
     */
    TeacherMsg(2, "班主任留言"),
    /**
     * 系统消息
     */
    SystemMsg(3, "系统消息"),
    /**
     * 网校通知
     */
    School101(4, "网校通知"),
    /**
     * 班级通知
     */
    KlassMsg(5, "班级通知"),
    /**
     * 作业通知
     */
    TaskNotify(6, "作业通知");


    /**
     * Keyed by getValue(). A later constant that reused a code would silently replace the earlier
     * one in this map.
     */
    private static Map<Integer, MessageTypeEnum> cacheItems = null;

    static {
        cacheItems = new HashMap<Integer, MessageTypeEnum>();
        List<MessageTypeEnum> list = getEnumValues();
        for (MessageTypeEnum en : list) {
            cacheItems.put(en.getValue(), en);
        }
    }

    private final int value;
    private final String label;

    private MessageTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }


    /**
     * Any code not declared above returns null from the map, so parse(7) or parse(0) gives null.
     */
    public static MessageTypeEnum parse(int value) {
        return cacheItems.get(value);
    }

    public static List<MessageTypeEnum> getEnumValues() {
        return Arrays.asList(MessageTypeEnum.values());
    }

}
