/*
 * Maps the integer student-state codes 1 to 3 to named constants with labels, through a switch in
 * parse. It shares codes 1 and 3 with StateTypeEnum, but code 2 names Overdue here instead of
 * Stop.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum StudentStateTypeEnum {
    /**
     * 启用
     */
    Start(1, "启用"),


    /**
     * 过期
     */
    Overdue(2, "过期"),

    /**
     * 黑名单
     */
    Blacklist(3, "3黑名单");

    private int value;

    private String label;

    private StudentStateTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Builds a new fixed-size list from values() on each call.
     */
    public static List<StudentStateTypeEnum> getEnumValues() {
        return Arrays.asList(StudentStateTypeEnum.values());
    }

    /**
     * There is no default branch, so parse(0) or parse(4) returns null.
     */
    public static StudentStateTypeEnum parse(int value) {
        StudentStateTypeEnum bindingTypeEnum = null;
        switch (value) {
            case 1:
                bindingTypeEnum = StudentStateTypeEnum.Start;
                break;
            case 2:
                bindingTypeEnum = StudentStateTypeEnum.Overdue;
                break;
            case 3:
                bindingTypeEnum = StudentStateTypeEnum.Blacklist;
                break;
        }
        return bindingTypeEnum;
    }

    public int getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }
}
