/*
 * Login state dictionary where 1 marks a successful login and 2 an unsuccessful one; parse turns
 * the code into its constant and getEnumValues lists both.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum  LoginHyphenateStateEnum {
//1 登录成功，2 未登录成功
    LoginState(1, "登录成功状态"),
    UnLoginState(2, "未登录成功状态");

    private int value;
    private String label;

    LoginHyphenateStateEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Only 1 and 2 match; any other code, including 0, leaves the null start value, so a caller
     * must check before calling getValue or getLabel.
     */
    public static LoginHyphenateStateEnum parse(int val) {
        LoginHyphenateStateEnum bindingTypeEnum = null;
        switch (val) {
            case 1:
                bindingTypeEnum = LoginState;
                break;
            case 2:
                bindingTypeEnum = UnLoginState;
                break;
        }
        return bindingTypeEnum;
    }

    public static List<LoginHyphenateStateEnum> getEnumValues() {
        return Arrays.asList(values());
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
