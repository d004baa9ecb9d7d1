/*
 * Activation state dictionary where 1 means activated and 2 means not activated, with parse
 * turning a stored code into its constant.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 激活状态值
 */

public enum IsInitTypeEnum {
    //1 已激活  2 未激活
    Start(1, "已激活"),
    Stop(2, "未激活");

    private int value;
    private String label;

    IsInitTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Returns null for any code but 1 or 2, so a missing or zero state is neither Start nor Stop.
     */
    public static IsInitTypeEnum parse(int val) {
        IsInitTypeEnum bindingTypeEnum = null;
        switch (val) {
            case 1:
                bindingTypeEnum = Start;
                break;
            case 2:
                bindingTypeEnum = Stop;
                break;
        }
        return bindingTypeEnum;
    }

    public static List<IsInitTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
