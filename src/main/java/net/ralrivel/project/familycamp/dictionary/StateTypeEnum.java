/*
 * Maps the integer state codes 1, 2 and 3 to three named states with labels, through a switch in
 * parse.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum StateTypeEnum {
    /**
     * 启用
     */
    Start(1, "启用"),

    /**
     * 停用
     */
    Stop(2, "停用"),

    /**
     * 黑名单
     */
    Blacklist(3, "3黑名单");

    private int value;

    private String label;

    private StateTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Builds a new fixed-size list in declaration order on every call.
     */
    public static List<StateTypeEnum> getEnumValues() {
        return Arrays.asList(StateTypeEnum.values());
    }

    /**
     * The switch has no default, so any other code, such as 0 or 4, leaves the local at null and
     * parse returns null.
     */
    public static StateTypeEnum parse(int value) {
        StateTypeEnum bindingTypeEnum = null;
        switch (value) {
            case 1:
                bindingTypeEnum = StateTypeEnum.Start;
                break;
            case 2:
                bindingTypeEnum = StateTypeEnum.Stop;
                break;
            case 3:
                bindingTypeEnum = StateTypeEnum.Blacklist;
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
