/*
 * Dictionary of activity types in which each constant pairs a numeric code, 1 to 4, with a display
 * label read through the IDictionary getters; parse maps a code back to its constant and
 * getEnumValues lists all four in declaration order.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 网校活动类型
 */
public enum  ActivityTypeEnum implements IDictionary {
    Video(1, "听课"),

    DownLoad(2, "下载"),

    Test(3, "做题"),

    Exam(4, "考试");

    private int value;

    private String label;

    ActivityTypeEnum(int value, String label) {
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
     * Looks up the constant with a switch; any code outside 1 to 4, such as 0 or 5, leaves result
     * null, so callers must check before use.
     */
    public static ActivityTypeEnum parse(int value){
        ActivityTypeEnum result = null;
        switch (value){
            case 1:
                result = Video;
                break;
            case 2:
                result = DownLoad;
                break;
            case 3:
                result = Test;
                break;
            case 4:
                result = Exam;
                break;
        }
        return result;
    }

    public static List<ActivityTypeEnum> getEnumValues(){
        return Arrays.asList(values());
    }
}
