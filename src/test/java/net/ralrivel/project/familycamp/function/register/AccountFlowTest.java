/*
 * Runs the account flows end to end from the app's start against the stub server: registering,
 * resetting a password, binding a first or a further child, the screen after a successful binding,
 * and binding or changing a parent's login phone. passCaptcha answers the image captcha with the
 * answer the server holds and then reads back the SMS code the server recorded, so the tests never
 * depend on real codes. Dialogs are found by polling the latest shown dialog for a known view id,
 * and clicks inside them idle the main looper so their handlers finish before the next assertion.
 * setPassword edits a seeded parent's password on the server, which makes a later login fail or
 * succeed on demand.
 */
package net.ralrivel.project.familycamp.function.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.login.ResePasswordActivity;
import net.ralrivel.project.familycamp.function.main.LeafletActivity;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.personalinformation.ChangeyPhoneActivity;
import net.ralrivel.project.familycamp.function.personalinformation.PersonalInformationActivity;
import net.ralrivel.project.familycamp.function.personalinformation.ShowUserPassPortActivity;
import net.ralrivel.project.familycamp.function.personalinformation.UserPassPortActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Register, reset the password, bind children (first, again + switch, BingSuccessActivity)
 * and bind or change the login phone, each from the app's start against the stub server.
 */
public class AccountFlowTest extends AppTestCase {

    // ------------------------------------------------------------------ helpers

    /** The showing dialog that holds the view id. */
    private Dialog dialogWith(int id) {
        // The one-element array lets the lambda hand back the dialog it found, because a lambda
        // can only capture effectively final locals.
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog with " + id, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog counts only while it is showing and holds the id; otherwise the
            // slot is reset to null, so a dialog left over from an earlier step is never returned.
            found[0] = d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
            return found[0] != null;
        });
        return found[0];
    }

    private void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the work the click posted, such as a dismiss or a toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Image captcha: asks for it with the button, answers it; returns the SMS code the server "sent". */
    private String passCaptcha(Activity screen, int button, String mobile, String type) {
        click(screen, button);
        Dialog dialog = dialogWith(R.id.et_entry_code);
        ((TextView) dialog.findViewById(R.id.et_entry_code)).setText(server.getCaptchaAnswer(mobile, type));
        // Confirming with the server's own answer makes it record an SMS code for the mobile,
        // which is then returned; the type passed must match the screen's flow, and the tests use
        // "1" for registering, "2" for a reset, and "4" and "6" for the two phone flows.
        clickIn(dialog, R.id.btn_dialog_sure);
        expectToast("验证码已发送");
        return server.getLastSmsCode(mobile);
    }

    private RegisterActivity openRegister() {
        launch();
        // Calls the leaflet's experience handler directly to move on to the login-or-register
        // choice.
        next(LeafletActivity.class).experience(null);
        click(next(LoginAndRegisterActivity.class), R.id.login_and_register_register_btn);
        return next(RegisterActivity.class);
    }

    /** zhaomin has no child yet: the login leads to the first binding. */
    private BingAccountActivity openFirstBinding() {
        submitLogin("zhaomin", "zm123456");
        return next(BingAccountActivity.class);
    }

    private Dialog bind(Activity screen, int account, int password, int sure, String user, String pw) {
        type(screen, account, user);
        type(screen, password, pw);
        click(screen, sure);
        // Success and failure both show a dialog with this title view, so the caller tells them
        // apart by the title text.
        return dialogWith(R.id.tv_dialog_title);
    }

    private void setPassword(String parent, String password) {
        // The edit is made under the lock on the server data, as every write to it in these tests
        // is.
        synchronized (server.getData()) {
            server.getData().parentByLogin(parent).addProperty("password", password);
        }
    }

    private String myInfoName(MainFunctionActivity main) {
        // The my-info tab shows the current child's name, which the tests match by prefix.
        click(main, R.id.main_function_tab_myinfo);
        return text(main, R.id.current_user_name);
    }

    // ------------------------------------------------------------------ 1 register

    @Test
    public void registerCreatesTheParentAndOpensTheChildBinding() {
        RegisterActivity register = openRegister();
        click(register, R.id.register_explain);
        next(RegistertEplainActivity.class);

        type(register, R.id.entry_phone, "19912345678");
        String sms = passCaptcha(register, R.id.get_register_code, "19912345678", "1");
        assertEquals(View.VISIBLE, register.findViewById(R.id.rest_timel).getVisibility());
        assertTrue(text(register, R.id.rest_timel).endsWith("秒后可重新发送"));
        type(register, R.id.entry_register_code, sms);
        type(register, R.id.entry_Password, "pw123456");
        click(register, R.id.sure_register_bt);
        expectToast("注册成功");

        BingAccountActivity binding = next(BingAccountActivity.class);
        // The new credentials reach the binding screen as intent extras under these keys, and the
        // server stores the same password.
        assertEquals("19912345678", binding.getIntent().getStringExtra("mobile"));
        assertEquals("pw123456", binding.getIntent().getStringExtra("Password"));
        JsonObject parent = server.getData().parentByMobile("19912345678");
        assertEquals("pw123456", parent.get("password").getAsString());
    }

    @Test
    public void registerChecksShowTheirOwnMessages() {
        RegisterActivity register = openRegister();
        // The phone checks run in order: empty, malformed, then already registered, each with its
        // own toast.
        click(register, R.id.get_register_code);
        expectToast("请输入手机号");
        type(register, R.id.entry_phone, "12912345678");
        click(register, R.id.get_register_code);
        expectToast("请输入正确的的手机号");
        type(register, R.id.entry_phone, "13800000001");
        click(register, R.id.get_register_code);
        expectToast("手机号码已存在");

        type(register, R.id.entry_phone, "13712345678");
        click(register, R.id.get_register_code);
        Dialog captcha = dialogWith(R.id.et_entry_code);
        ((TextView) captcha.findViewById(R.id.et_entry_code)).setText("x9");
        clickIn(captcha, R.id.btn_dialog_sure);
        expectToast("验证码不正确");
        // A wrong captcha answer keeps the dialog open for another try; only cancel closes it.
        assertTrue(captcha.isShowing());
        clickIn(captcha, R.id.btn_dialog_cancle);
        assertFalse(captcha.isShowing());

        String sms = passCaptcha(register, R.id.get_register_code, "13712345678", "1");
        // The submit checks the code field before the password field, so the two toasts appear in
        // this order.
        click(register, R.id.sure_register_bt);
        expectToast("请输入验证码");
        type(register, R.id.entry_register_code, sms);
        click(register, R.id.sure_register_bt);
        expectToast("请输入密码");
        // Picks a six-digit code that surely differs from the real one, so the mismatch is tested
        // whatever code the server drew.
        type(register, R.id.entry_register_code, "000000".equals(sms) ? "111111" : "000000");
        type(register, R.id.entry_Password, "pw123456");
        click(register, R.id.sure_register_bt);
        expectToast("验证码不正确");
        // A rejected code leaves the register screen open.
        assertFalse(register.isFinishing());
    }

    // ------------------------------------------------------------------ 2 reset the password

    @Test
    public void resetPasswordLetsOnlyTheNewPasswordLogIn() {
        LoginActivity login = openLogin();
        click(login, R.id.lost_reset_password);
        ResePasswordActivity reset = next(ResePasswordActivity.class);
        type(reset, R.id.entry_user_phone, "13800000001");
        String sms = passCaptcha(reset, R.id.get_lost_password_code, "13800000001", "2");
        type(reset, R.id.entry_user_code, sms);
        type(reset, R.id.entry_register_passaword, "new654321");
        click(reset, R.id.register_suren_bt);
        expectToast("修改成功");
        // The reset screen closes itself on success, which returns to the login screen used below.
        assertTrue(reset.isFinishing());

        type(login, R.id.user_name_et, "zhangwei");
        type(login, R.id.password_et, "zw123456");
        click(login, R.id.login_bt);
        // The old password is refused, which shows the server replaced it.
        expectToast("用户名密码错误");
        type(login, R.id.user_name_et, "zhangwei");
        type(login, R.id.password_et, "new654321");
        click(login, R.id.login_bt);
        next(MainFunctionActivity.class);
    }

    // ------------------------------------------------------------------ 3 bind the first child

    @Test
    public void bindFirstChildShowsItsCoursesAndBeginLogsIn() {
        BingAccountActivity binding = openFirstBinding();
        Dialog done = bind(binding, R.id.entry_children_account, R.id.entry_children_password, R.id.account_sure,
                "wangxl", "wl123456");
        assertEquals("绑定成功", ((TextView) done.findViewById(R.id.tv_dialog_title)).getText().toString());
        String content = ((TextView) done.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(content, content.contains("王小丽") && content.contains("四年级语文同步课"));
        // The server now records the new child as this parent's current binding.
        assertEquals("x003", server.getData().currentBinding("p004").get("studentId").getAsString());

        // Begin logs the parent in and loads the child's profile, which the assertions below read
        // from the app object.
        clickIn(done, R.id.btn_dialog_begin);
        // a student-version child: the bind-success choice comes before the main screen
        next(BingSuccessActivity.class);
        assertEquals("zhaomin", app.getUserInfo().getUserName());
        assertEquals("王小丽", app.getStudentUserInfo().getRealName());
    }

    @Test
    public void bindingCodesAndTheNoAccountLogin() {
        BingAccountActivity binding = openFirstBinding();
        click(binding, R.id.account_sure);
        expectToast("账号不能为空");
        type(binding, R.id.entry_children_account, "wangxl");
        click(binding, R.id.account_sure);
        expectToast("密码不能为空");
        type(binding, R.id.entry_children_password, "wrong");
        click(binding, R.id.account_sure);
        expectToast("用户名或密码错误");

        // This child is already bound to another parent, so binding fails with a dialog that names
        // the child.
        Dialog taken = bind(binding, R.id.entry_children_account, R.id.entry_children_password, R.id.account_sure,
                "zhangxm", "xm123456");
        assertEquals("绑定失败", ((TextView) taken.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) taken.findViewById(R.id.dialog_content)).getText().toString().contains("张小明"));
        // Closes the failure dialog so the binding screen takes the next click.
        clickIn(taken, R.id.btn_dialog_);

        // the login reply's own code is read (not taken for success)
        setPassword("zhaomin", "changed1");
        // The no-account choice logs the parent in without a child; with the password changed on
        // the server, that login fails with a toast and falls back to the login-or-register
        // choice.
        click(binding, R.id.not_account);
        expectToast("帐号或密码不正确");
        next(LoginAndRegisterActivity.class);

        setPassword("zhaomin", "zm123456");
        click(binding, R.id.not_account);
        next(MainFunctionActivity.class);
        // Skipping the binding leaves the parent with no bound children on the server.
        assertTrue(server.getData().bindings("p004").isEmpty());
    }

    // ------------------------------------------------------------------ 4 bind another child and switch

    @Test
    public void bindAnotherChildAndSwitchToIt() {
        // This parent already has a child, and that child is shown on the my-info tab.
        MainFunctionActivity main = login("zhangwei", "zw123456");
        assertTrue(myInfoName(main).startsWith("张小明"));
        click(main, R.id.rl_personal_add_acount);
        BingAccountAgainActivity again = next(BingAccountAgainActivity.class);
        Dialog done = bind(again, R.id.entry_children_account_again, R.id.entry_children_password_again,
                R.id.children_sure_again, "wangxl", "wl123456");
        assertTrue(((TextView) done.findViewById(R.id.dialog_content)).getText().toString().contains("王小丽"));
        clickIn(done, R.id.btn_dialog_begin);

        // Begin on the again screen switches the current child and closes the screen; the server's
        // current binding moves to the new child, and the main screen's name follows.
        waitUntil("the switch", again::isFinishing);
        assertEquals("x003", server.getData().currentBinding("p001").get("studentId").getAsString());
        waitUntil("the main screen shows the new child", () -> text(main, R.id.current_user_name).startsWith("王小丽"));
    }

    // ------------------------------------------------------------------ 5 BingSuccessActivity

    @Test
    public void bindSuccessChoicesBindMoreOrGoIn() {
        BingAccountActivity binding = openFirstBinding();
        clickIn(bind(binding, R.id.entry_children_account, R.id.entry_children_password, R.id.account_sure,
                "wangxl", "wl123456"), R.id.btn_dialog_begin);
        BingSuccessActivity success = next(BingSuccessActivity.class);

        // is_attend leads to binding one more child, after which the parent has two bindings on
        // the server.
        click(success, R.id.is_attend);
        BingAccountAgainActivity again = next(BingAccountAgainActivity.class);
        clickIn(bind(again, R.id.entry_children_account_again, R.id.entry_children_password_again,
                R.id.children_sure_again, "zhaoxy", "xy123456"), R.id.btn_dialog_begin);
        waitUntil("the switch", again::isFinishing);
        assertEquals(2, server.getData().bindings("p004").size());

        setPassword("zhaomin", "changed1");
        // no_attend logs in; when the login fails it lands on the login screen, not on the
        // login-or-register choice the binding screen used.
        click(success, R.id.no_attend);
        expectToast("帐号或密码不正确");
        next(LoginActivity.class);

        setPassword("zhaomin", "zm123456");
        click(success, R.id.no_attend);
        // The child bound last becomes the current one shown on my-info.
        assertTrue(myInfoName(next(MainFunctionActivity.class)).startsWith("赵小雨"));
    }

    // ------------------------------------------------------------------ 6 bind or change the login phone

    @Test
    public void aParentWithoutPhoneBindsOneFromTheLogin() {
        // This parent has no mobile, so the login opens the phone screen in its binding mode, and
        // its skip link goes on to the main screen.
        submitLogin("wangqiang", "wq123456");
        ChangeyPhoneActivity phone = next(ChangeyPhoneActivity.class);
        assertEquals("绑定手机号", text(phone, R.id.common_title_tv));
        click(phone, R.id.tv_bing_jump);
        next(MainFunctionActivity.class);

        // The phone screen stays usable after the skip, so the binding is carried on from it.
        type(phone, R.id.entry_now_phone, "13512345678");
        String sms = passCaptcha(phone, R.id.get_phonecode, "13512345678", "4");
        // As in the register test, a code that cannot equal the real one checks the rejection.
        type(phone, R.id.entry_code, "000000".equals(sms) ? "111111" : "000000");
        click(phone, R.id.change_suren_bt);
        expectToast("验证码错误");
        type(phone, R.id.entry_code, sms);
        click(phone, R.id.change_suren_bt);
        MainFunctionActivity main = next(MainFunctionActivity.class);
        assertEquals("13512345678", server.getData().parent("p003").get("mobile").getAsString());
        assertEquals("13512345678", app.getUserInfo().getMobile());
        // The new mobile reaches the server record, the logged-in user and the left menu's label.
        assertEquals("已绑定手机：13512345678", text(main.getSlideMenu().getMenu(), R.id.main_left_menu_bind_mobile));
    }

    @Test
    public void changeThePhoneFromThePassportScreens() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        click(main, R.id.main_function_tab_myinfo);
        click(main, R.id.person_information);
        click(next(PersonalInformationActivity.class), R.id.person_name);
        // the passport screens: the phone and the account, then the phone alone
        UserPassPortActivity names = next(UserPassPortActivity.class);
        assertEquals("13800000001", text(names, R.id.user_passport_name));
        assertEquals("zhangwei", text(names, R.id.user_account_tv));
        click(names, R.id.user_passport_name_container_rl);
        // The controller is kept so the passport screen can be paused and resumed after the
        // change.
        ActivityController<ShowUserPassPortActivity> passport = follow(ShowUserPassPortActivity.class);
        assertEquals("13800000001", text(passport.get(), R.id.tv_101_number_show));
        click(passport.get(), R.id.btn_change_bind_phone);

        ChangeyPhoneActivity phone = next(ChangeyPhoneActivity.class);
        assertEquals("更换手机号", text(phone, R.id.common_title_tv));
        type(phone, R.id.entry_now_phone, "13512345678");
        // "6" is the kind used when changing an existing phone, where binding a phone used "4".
        type(phone, R.id.entry_code, passCaptcha(phone, R.id.get_phonecode, "13512345678", "6"));
        click(phone, R.id.change_suren_bt);
        expectToast("您可以用新的手机号登录了");
        assertTrue(phone.isFinishing());
        assertEquals("13512345678", server.getData().parent("p001").get("mobile").getAsString());
        // After a pause and resume, the passport screen shows the new number.
        passport.pause().resume();
        assertEquals("13512345678", text(passport.get(), R.id.tv_101_number_show));
    }
}
