/*
 * Turns numeric result codes into named constants, each holding an int label code taken from R,
 * and back again. parse resolves a raw code through a hand-written switch, with no static state or
 * initialization order involved. getValue and getLabelCode return the two stored numbers. The
 * switch and the constant list are kept in step by hand, so a constant added without a matching
 * case is never returned by parse.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.familycamp.R;

/**
 * Unlike several neighbouring enums, this one does not implement IDictionary, and it exposes
 * getLabelCode rather than getLabel.
 */
public enum ResultCodeEnum {

    /**
     * 请求成功 0
     */
    Success(0, R.string.result_code_success),

    /**
     * 请求错误 101
     */
    Failure(101, R.string.result_code_failure),

    /**
     * 未授权 6
     */
    NoRight(6, R.string.loginr_no_power),

    /**
     * 非法参数 102
     */
    ParameterIsEmpty(102, R.string.result_code_parameterisempty),

    /**
     * 非法参数 103
     */
    ParameterException(103, R.string.result_code_parameterexception),

    /**
     * 系统异常 104
     */
    SystemException(104, R.string.result_code_systemexception),

    /**
     * 登录成功 105
     */
    LoginSuccess(105, R.string.result_code_loginsuccess),

    /**
     * 用户未登录 106
     */
    UnLogin(106, R.string.result_code_unlogin),

    /**
     * 帐号或密码不正确 107
     */
    UsernameOrPasswordError(107, R.string.result_code_usernameorpassworderror),

    /**
     * 该设备登录已失效 108
     */
    DeviceIdError(108, R.string.result_code_deviceiderror),

    /**
     * 未知错误 109
     */
    UnknownError(109, R.string.result_code_unknownerror),

    /**
     * 个人信息无变更 110
     */
    PersonalInformationNotChange(110, R.string.result_code_personalinformationnotchange),

    /**
     * 密码无变更 111
     */
    PasswordNotChange(111, R.string.result_code_passwordnotchange),

    /**
     * 照片无变更 112
     */
    PhotoNotChange(112, R.string.result_code_photonotchange),

    /**
     * 上传图片失败 113
     */
    UploadPicturesFailure(113, R.string.result_code_uploadpicturesfailure),

    /**
     * 订单不存在 114
     */
    OrderUnexist(114, R.string.result_code_orderunexist),

    /**
     * 订单过期 115
     */
    OrderOutdated(115, R.string.result_code_orderunexist),

    /**
     * 昨天已学 116
     */
    YesterdayLoginStudy(116, R.string.result_code_yesterdayloginstudy),

    /**
     * 昨天未学 117
     */
    YesterdayUnLoginStudy(117, R.string.result_code_yesterdayunloginstudy),

    /**
     * 未验证手机号 118
     */
    NoValidateMobile(118, R.string.result_code_novalidatemobile),

    /**
     * 校验码不正确 119
     */
    WrongCode(119, R.string.result_code_wrongcode),

    /**
     * 验证手机时手机号码为空 120
     */
    MobileEmpty(120, R.string.result_code_mobileempty),

    /**
     * 操作太频繁 121
     */
    OptionFrequent(121, R.string.result_code_optionfrequent),

    /**
     * 验证码错误 122
     */
    WrongCaptcha(122, R.string.result_code_wrongcaptcha),

    /**
     * 验证码过期 123
     */
    ExpiredCaptcha(123, R.string.result_code_expiredcaptcha),

    /**
     * 手机号已经被绑定 124
     */
    HadBindMobile(124, R.string.result_code_hadbindmobile),

    /**
     * 该帐号已有绑定手机号码 125
     */
    HadMobile(125, R.string.result_code_hadmobile),

    /**
     * 手机号或者设备号token为空 126
     */
    TokenIsEmpty(126, R.string.result_code_hadmobile),

    /**
     * APP没有找到版本号  127
     */
    NoFindVersion(127, R.string.result_code_nofindversion),

    /**
     * 设备类型错误  128
     */
    DeviceTypeError(128, R.string.result_code_nofindversion),

    /**
     * 学生已经绑定了  130
     */
    StudentAccountHasBinding(130, R.string.result_code_studentaccounthasbinding),


    /**
     * 未绑定孩子  131
     */
    USER_NOT_HAVE_RELATION_ERROR(131, R.string.user_not_have_relation_error),

    /**
     * 图形验证码为空
     */
    IMAGE_CAPTCHA_NULL(132, R.string.image_code_is_null),

    /**
     * 图形验证码错误
     */
    ERROR_IMAGE_CAPTCHA(133, R.string.error_image_code);

    /**
     * The numeric code that parse matches. Codes are not consecutive: 6 stands apart from the run
     * 101 to 133, and 129 is unused.
     */
    private int value;

    /**
     * An int constant from R, stored as given and only read back through getLabelCode.
     */
    private int labelCode;

    /**
     * Enum constructors are implicitly private, so only the constants above call it. The parameter
     * named label is stored as labelCode.
     */
    ResultCodeEnum(int value, int label) {
        this.value = value;
        this.labelCode = label;
    }

    /**
     * values() gives a fresh array on each call, and Arrays.asList wraps it as a fixed-size list
     * in declaration order. add or remove on it throws UnsupportedOperationException, and setting
     * an element leaves the enum untouched.
     */
    public static List<ResultCodeEnum> getEnumValues() {
        return Arrays.asList(ResultCodeEnum.values());
    }

    /**
     * Exact int matching: parse(107) yields UsernameOrPasswordError, while parse(129) or parse(-1)
     * falls to default and returns null, which callers must handle.
     */
    public static ResultCodeEnum parse(int value) {
        ResultCodeEnum result = null;
        switch (value) {
            // Cases follow numeric order, not declaration order. Failure is declared before
            // NoRight, but 6 is checked first; this has no effect because each case is an exact
            // match.
            case 0:
                result = Success;
                break;

            case 6:
                result = NoRight;
                break;

            case 101:
                result = Failure;
                break;

            case 102:
                result = ParameterIsEmpty;
                break;

            case 103:
                result = ParameterException;
                break;

            case 104:
                result = SystemException;
                break;

            case 105:
                result = LoginSuccess;
                break;

            case 106:
                result = UnLogin;
                break;

            case 107:
                result = UsernameOrPasswordError;
                break;

            case 108:
                result = DeviceIdError;
                break;

            case 109:
                result = UnknownError;
                break;

            case 110:
                result = PersonalInformationNotChange;
                break;

            case 111:
                result = PasswordNotChange;
                break;

            case 112:
                result = PhotoNotChange;
                break;

            case 113:
                result = UploadPicturesFailure;
                break;

            case 114:
                result = OrderUnexist;
                break;

            case 115:
                result = OrderOutdated;
                break;

            case 116:
                result = YesterdayLoginStudy;
                break;

            case 117:
                result = YesterdayUnLoginStudy;
                break;

            case 118:
                result = NoValidateMobile;
                break;

            case 119:
                result = WrongCode;
                break;

            case 120:
                result = MobileEmpty;
                break;

            case 121:
                result = OptionFrequent;
                break;

            case 122:
                result = WrongCaptcha;
                break;

            case 123:
                result = ExpiredCaptcha;
                break;

            case 124:
                result = HadBindMobile;
                break;
            case 125:
                result = HadMobile;
                break;

            case 126:
                result = TokenIsEmpty;
                break;

            case 127:
                result = NoFindVersion;
                break;

            case 128:
                result = DeviceTypeError;
                break;

            // There is no case for 129 because no constant carries that code.
            case 130:
                result = StudentAccountHasBinding;
                break;

            case 131:
                result = USER_NOT_HAVE_RELATION_ERROR;
                break;

            case 132:
                result = IMAGE_CAPTCHA_NULL;
                break;

            case 133:
                result = ERROR_IMAGE_CAPTCHA;
                break;

            // Undeclared codes leave result at its initial null.
            default:
                break;
        }

        return result;
    }

    public int getValue() {
        return this.value;
    }

    public int getLabelCode() {
        return this.labelCode;
    }
}
