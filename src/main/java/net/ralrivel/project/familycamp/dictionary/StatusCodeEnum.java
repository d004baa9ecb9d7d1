/*
 * Turns numeric status codes into named constants and back, each constant holding an int label
 * code from R. parse is a switch over the ten declared codes, keeps no static state and needs no
 * particular initialization order. The codes fall into two bands: 0 and 100 to 106, then 201 and
 * 202.
 */
package net.ralrivel.project.familycamp.dictionary;

import net.ralrivel.project.familycamp.R;

public enum StatusCodeEnum {
    /** 请求成功 **/
    Success(0, R.string.state_code_success),

    /** 用户未登录 **/
    Unlogin(100, R.string.state_code_unlogin),

    /** 请求错误 **/
    Fail(101, R.string.state_code_fail),

    /** 非法参数 **/
    IllegalArgumentNull(102, R.string.state_code_illegalargumentnull),

    /** 非法参数 **/
    IllegalArgument(103, R.string.state_code_illegalargument),

    /** 系统发生错误 **/
    SystemError(104, R.string.state_code_systemerror),

    /** 时间戳错误 **/
    TimeError(105, R.string.state_code_signatureerror),

    /** 签名错误 **/
    SignatureError(106, R.string.state_code_signatureerror),

    /** 当前用户不是学生 **/
    NotStudent(201, R.string.state_code_notstudent),

    /** 当前学生不在本班级中 **/
    StudentNotInClass(202, R.string.state_code_studentnotinclass),

    /**
     * The lone semicolon ends the constant list, so a new constant goes above it with a trailing
     * comma.
     */
    ;

    /**
     * Codes are not unique across enums: 0 and 101 to 106 also appear in ResultCodeEnum, so a raw
     * code alone does not tell which enum should parse it.
     */
    private int value;

    /**
     * An int from R, returned unchanged by getLabelCode.
     */
    private int labelCode;

    private StatusCodeEnum(int value, int labelCode) {
        this.value = value;
        this.labelCode = labelCode;
    }

    public int getValue() {
        return this.value;
    }

    public int getLabelCode() {
        return this.labelCode;
    }

    /**
     * Codes outside the ten listed, such as 107 or 200, hit no case and return null, since there
     * is no default branch.
     */
    public static StatusCodeEnum parse(int value) {
        StatusCodeEnum stateCodeEnum = null;
        switch (value) {
            case 0:
                stateCodeEnum = StatusCodeEnum.Success;
                break;
            case 100:
                stateCodeEnum = StatusCodeEnum.Unlogin;
                break;
            case 101:
                stateCodeEnum = StatusCodeEnum.Fail;
                break;
            case 102:
                stateCodeEnum = StatusCodeEnum.IllegalArgumentNull;
                break;
            case 103:
                stateCodeEnum = StatusCodeEnum.IllegalArgument;
                break;
            case 104:
                stateCodeEnum = StatusCodeEnum.SystemError;
                break;
            case 105:
                stateCodeEnum = StatusCodeEnum.TimeError;
                break;
            case 106:
                stateCodeEnum = StatusCodeEnum.SignatureError;
                break;
            case 201:
                stateCodeEnum = StatusCodeEnum.NotStudent;
                break;
            case 202:
                stateCodeEnum = StatusCodeEnum.StudentNotInClass;
                break;
        }
        return stateCodeEnum;
    }
}
