/*
 * Dictionary of notice types whose parse reads a code-to-constant map built once when the enum
 * class is initialised, rather than a switch; the codes are 1, 2 and 4, so parse(3) returns null.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app通知类型
 */
public enum AppNoticeTypeEnum implements IDictionary{

    Activity(1, "网校活动"),

    Course(2, "精彩课程"),

    Notice(4,"教育资讯");

    private static Map<Integer,AppNoticeTypeEnum> cacheItems = null;

    private final int value;

    private final String label;

    static {
        cacheItems = new HashMap<>();
        List<AppNoticeTypeEnum> list = getEnumValues();
        for(AppNoticeTypeEnum en:list) {
            cacheItems.put(en.getValue(), en);
        }
    }
    AppNoticeTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }
    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * The int is autoboxed to an Integer key; any code the static block did not put in the map
     * yields null.
     */
    public static AppNoticeTypeEnum parse(int value){
        return cacheItems.get(value);
    }

    public static List<AppNoticeTypeEnum> getEnumValues(){
        return Arrays.asList(values());
    }

}
