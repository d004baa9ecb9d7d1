/*
 * Gives each of the two notice-list kinds a numeric code and a display label, and parse turns a
 * code back into its constant.
 */
package net.ralrivel.project.familycamp.function.notice;

import java.util.Arrays;
import java.util.List;

public enum FindNoticeListTypeEnum {
    System(1,"系统通知"),
    School101(2,"网校通知");

    private int value;
    private String label;

    FindNoticeListTypeEnum(int newValue, String newLabel) {
        this.value = newValue;
        this.label = newLabel;
    }

    /**
     * @description 类型匹配
     */
    public static FindNoticeListTypeEnum parse(int value) {
        // Codes other than 1 and 2 return null rather than throwing, so callers must check the
        // result.
        FindNoticeListTypeEnum result = null;
        switch (value) {
        case 1:
            result = FindNoticeListTypeEnum.System;
            break;
        case 2:
            result = FindNoticeListTypeEnum.School101;
            break;
        default:
            break;
        }
        return result;
    }

    public int getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * This is an instance method, so it has to be called on one of the constants. It returns both
     * constants in declaration order as a fixed-size list.
     */
    public List<FindNoticeListTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
