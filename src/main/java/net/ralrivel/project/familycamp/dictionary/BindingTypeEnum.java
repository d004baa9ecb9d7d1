/*
 * Maps binding types 1, 2 and 3 to display labels, where 3 is its own constant for a user of both
 * kinds; it offers the same getters as IDictionary but does not implement that interface.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 绑定类型
 */
public enum BindingTypeEnum {
    //1 实验班  2 学生版   3 都有
    BindingSybStudent(1, "实验班用户"),
    BindingXsbStudent(2, "学生版用户"),
    BindingSybStudentAndXsbStudent(3, "实验班和学生版用户");

    private int value;
    private String label;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    BindingTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Switches on the code and returns null for anything other than 1, 2 or 3; the combined case 3
     * is matched directly and is not built from 1 and 2.
     */
    public static BindingTypeEnum parse(int val) {
        BindingTypeEnum bindingTypeEnum = null;
        switch (val) {
            case 1:
                bindingTypeEnum = BindingSybStudent;
                break;
            case 2:
                bindingTypeEnum = BindingXsbStudent;
                break;
            case 3:
                bindingTypeEnum = BindingSybStudentAndXsbStudent;
                break;
        }
        return bindingTypeEnum;
    }

    public static List<BindingTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
