/*
 * Drives the My info tab and the personal information screens against the stub server: the avatar
 * (through the gallery or the camera and then the crop screen), gender, password, real name, and
 * the passport screen of a parent without a phone number. Avatar tests draw two-colour PNGs with
 * java.awt and hand them to the screen as an activity result. They then work the crop screen by
 * clicks and touches, save, and decode the bytes the server stored to see which colour ended up
 * where. For the camera path, the MediaScanner provider registered under MediaStore.AUTHORITY
 * turns the capture request's file path into a content URI and resolves that URI back to the path,
 * so the test can write the photo where the app reads it. Other checks compare screen texts,
 * toasts and the server's parent records.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.childinformation.ChildInformationActivity;
import net.ralrivel.project.familycamp.function.childinformation.SchoolInformationActivity;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.function.personalcenter.photo.CropImageActivity;
import net.ralrivel.project.familycamp.function.personalcenter.photo.CropImageView;
import net.ralrivel.project.familycamp.function.register.BingAccountActivity;
import net.ralrivel.project.familycamp.function.register.BingAccountAgainActivity;
import net.ralrivel.project.familycamp.function.setting.SettingActivity;
import net.ralrivel.project.familycamp.service.NativeDBService;
import net.ralrivel.project.stubserver.Data;
import net.ralrivel.project.stubserver.Pictures;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My info, personal information, avatar, gender, password, real name, passport. */
public class PersonalInformationTest extends PersonalTestCase {

    /**
     * Opaque ARGB values. TYPE_INT_RGB images report alpha as 0xFF from getRGB, so their pixels
     * compare equal to these constants.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    private Data data() {
        return server.getData();
    }

    private PersonalInformationActivity personalInformation(MainFunctionActivity main) {
        click(main, R.id.person_information);
        return next(PersonalInformationActivity.class);
    }

    /** A 200x120 PNG: the left half one colour, the right half another. */
    private static File picture(File file, int left, int right) throws Exception {
        // The left half is x 0 to 99 and the right half 100 to 199, so after a right turn the
        // image is 120 wide and 200 high, with the left colour on top.
        BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 120; y++) {
                img.setRGB(x, y, x < 100 ? left : right);
            }
        }
        // Creates missing directories, so a path inside a new directory, such as the camera's
        // output file, can be written.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
        return file;
    }

    private static BufferedImage png(byte[] bytes) throws Exception {
        // Decodes PNG bytes, from the server's image store or the seed avatar, into pixels the
        // tests can compare.
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /** The screen's chooser: picks its gallery or camera row and returns the started intent. */
    private Intent choose(Activity host, int headId, int row) {
        // headId is the view that opens the chooser, and row picks its gallery or camera entry.
        click(host, headId);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // Takes, and so removes, the activity the chooser row started for a result.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Answers the host's request, lets the user work in CropImageActivity, then saves. */
    private CropImageActivity cropAndSave(Activity host, Intent request, Intent answer, Consumer<CropImageActivity> work) {
        // Delivers the picked image to the host as RESULT_OK. The host then starts the crop screen
        // for a result, and that intent is used to build the crop screen here.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, answer);
        Intent cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume, so the crop screen holds its image before the work
        // runs.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        work.accept(crop);
        // Clearing toasts first means lastToast turns non-null only once this save's upload is
        // answered.
        ShadowToast.reset();
        click(crop, R.id.image_save_bt);
        waitUntil("upload answered", () -> lastToast() != null);
        // Only a finished crop screen has a result to hand back; a refused save leaves it open,
        // and the host receives nothing.
        if (crop.isFinishing()) {
            shadowOf(host).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        }
        return crop;
    }

    private void turnRight(CropImageActivity crop) {
        click(crop, R.id.gl_modify_avatar_rotate_right);
        // The 200x120 picture is 200 high only after a quarter turn, so the height shows the
        // rotation has been applied.
        waitUntil("turned", () -> ((BitmapDrawable) box(crop).getDrawable()).getBitmap().getHeight() == 200);
    }

    private static CropImageView box(CropImageActivity crop) {
        return (CropImageView) crop.findViewById(R.id.gl_modify_avatar_image);
    }

    /** A finger on the crop box's centre, moved by dx (screen pixels). */
    private static void drag(CropImageActivity crop, float dx) {
        CropImageView view = box(crop);
        // The crop rect's centre is in image coordinates, and mapping it through the image matrix
        // gives the screen point the finger touches.
        float[] c = { view.getCropRect().centerX(), view.getCropRect().centerY() };
        view.getImageMatrix().mapPoints(c);
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            // DOWN lands on the centre, then MOVE and UP are shifted by dx, with event times 0, 1
            // and 2.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], c[0] + (i == 0 ? 0 : dx), c[1], 0));
        }
    }

    /**
     * Stand-in for the system media provider: Android 11+ has the file:// EXTRA_OUTPUT of a camera
     * intent scanned (apps targeting below 30) and passes on the content URI it gets; a query of
     * that URI gives the file back (the DATA column).
     */
    public static class MediaScanner extends ContentProvider {
        private final List<String> mFiles = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            mFiles.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + mFiles.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
            // The URI's last segment minus one picks the recorded path, which is returned as the
            // only row of the DATA column.
            c.addRow(new Object[] { mFiles.get(Integer.parseInt(uri.getLastPathSegment()) - 1) });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void myInfoShowsTheFollowedChildAndOpensItsRows() throws Exception {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // Waits until the p001 avatar is in the local store before the tab is opened.
        waitUntil("avatar saved", () -> NativeDBService.findNativeUserImage("p001") != null);
        click(main, R.id.main_function_tab_myinfo);
        assertEquals("张小明的家长", text(main, R.id.current_user_name));
        assertEquals("当前关注：张小明（同步学习+智慧课堂）", text(main, R.id.current_attention));
        // The seeded avatar's pixel at (2, 2) must match the same pixel of the bitmap the tab
        // shows.
        int seedColour = png(Pictures.avatar("p001")).getRGB(2, 2);
        assertEquals(seedColour, shown(main, R.id.head_ImageView).getPixel(2, 2));

        int[] rows = { R.id.btn_personal_check_acount, R.id.rl_personal_add_acount, R.id.person_information,
                R.id.child_information, R.id.setting };
        Class<?>[] screens = { SchoolInformationActivity.class, BingAccountAgainActivity.class,
                PersonalInformationActivity.class, ChildInformationActivity.class, SettingActivity.class };
        // rows and screens are parallel arrays, and each click must start the screen at the same
        // index.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), nextActivityIntent().getComponent().getClassName());
        }
    }

    @Test
    public void personalInformationShowsWhatTheServerHolds() {
        PersonalInformationActivity info = personalInformation(myInfo("zhangwei", "zw123456"));
        assertEquals("我的资料", title(info));
        assertEquals("张小明的家长", text(info, R.id.sn));
        assertEquals("13800000001", text(info, R.id.pn));
        assertEquals("男", text(info, R.id.scllll));
        waitUntil("avatar", () -> shown(info, R.id.heartiv) != null);
    }

    @Test
    public void changeTheAvatarFromMyInfoAndFromPersonalInformation() throws Exception {
        MainFunctionActivity main = myInfo("zhangwei", "zw123456");
        File picked = picture(new File(app.getCacheDir(), "picked.png"), RED, BLUE);
        Intent pick = choose(main, R.id.head_ImageView, R.id.choose_dicm);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answer is a file URI to the red and blue picture, which is turned right on
        // the crop screen before saving.
        cropAndSave(main, pick, new Intent().setData(Uri.fromFile(picked)), this::turnRight);
        assertEquals("头像上传成功!", lastToast());

        // turned right, then the centre square: red above, blue below
        String imagePath = Data.str(data().parent("p001"), "imagePath");
        BufferedImage stored = png(data().image(imagePath));
        // (86, 10) lies in the top half and (10, 86) in the bottom half of the 96-pixel square the
        // server stored.
        assertEquals(96, stored.getWidth());
        assertEquals(RED, stored.getRGB(86, 10));
        assertEquals(BLUE, stored.getRGB(10, 86));
        // The tab's avatar is the same 96-pixel image, and the new path is kept both in the local
        // store and in the session's user info.
        Bitmap onMyInfo = shown(main, R.id.head_ImageView);
        assertEquals(96, onMyInfo.getWidth());
        assertEquals(RED, onMyInfo.getPixel(86, 10));
        assertEquals(imagePath, NativeDBService.findUserResourceImage("p001"));
        assertEquals(imagePath, app.getUserInfo().getImagePath());

        PersonalInformationActivity info = personalInformation(main);
        assertEquals(RED, shown(info, R.id.heartiv).getPixel(86, 10));

        // the camera, from personal information
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        Intent shoot = choose(info, R.id.person_healer, R.id.choose_phone);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // Querying the output URI gives the file path, and the test writes there the photo the
        // camera would have taken.
        Cursor shot = app.getContentResolver().query((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                null, null, null, null);
        shot.moveToFirst();
        picture(new File(shot.getString(0)), GREEN, BLUE);
        // The camera answer carries no data intent, so the app reads the file it named, and the
        // crop is saved without any change.
        cropAndSave(info, shoot, null, crop -> { });
        assertEquals("头像上传成功!", lastToast());
        String newPath = Data.str(data().parent("p001"), "imagePath");
        // There is no turn this time, so the left colour, green, is at (10, 10) on the server, on
        // the screen and in the locally loaded image.
        assertEquals(GREEN, png(data().image(newPath)).getRGB(10, 10));
        assertEquals(GREEN, shown(info, R.id.heartiv).getPixel(10, 10));
        assertEquals(newPath, NativeDBService.findUserResourceImage("p001"));
        assertEquals(GREEN, app.loadLocalImg().getPixel(10, 10));
    }

    @Test
    public void theCropBoxFollowsTheFingerAndTheSameAvatarAgainIsRefused() throws Exception {
        MainFunctionActivity main = myInfo("zhangwei", "zw123456");
        File picked = picture(new File(app.getCacheDir(), "picked.png"), RED, BLUE);
        Intent answer = new Intent().setData(Uri.fromFile(picked));
        // the box (the centre square across both halves) dragged to the left edge: all red
        cropAndSave(main, choose(main, R.id.head_ImageView, R.id.choose_dicm), answer, crop -> drag(crop, -400));
        String imagePath = Data.str(data().parent("p001"), "imagePath");
        expectToast("头像上传成功!");
        BufferedImage stored = png(data().image(imagePath));
        assertEquals(RED, stored.getRGB(5, 5));
        assertEquals(RED, stored.getRGB(90, 90));

        // The same picture and drag produce the same image again, which the save refuses: the crop
        // screen stays open, and the server path is unchanged.
        CropImageActivity again = cropAndSave(main, choose(main, R.id.head_ImageView, R.id.choose_dicm), answer,
                crop -> drag(crop, -400));
        assertEquals("照片无变更", lastToast());
        assertFalse(again.isFinishing());
        assertEquals(imagePath, Data.str(data().parent("p001"), "imagePath"));
    }

    @Test
    public void changeTheGender() {
        PersonalInformationActivity info = personalInformation(myInfo("zhangwei", "zw123456"));
        click(info, R.id.sex_choose);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_girle).performClick();
        expectToast("修改成功");
        assertEquals("女", text(info, R.id.scllll));
        // The server stores gender 2 for this choice.
        assertEquals(2, Data.num(data().parent("p001"), "gender", 0));

        // Choosing the same gender again changes nothing, and the screen says so.
        click(info, R.id.sex_choose);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_girle).performClick();
        expectToast("个人信息没有变化");
        assertEquals("女", text(info, R.id.scllll));
    }

    @Test
    public void eachPasswordCheckGivesItsMessage() {
        PersonalInformationActivity info = personalInformation(myInfo("zhangwei", "zw123456"));
        click(info, R.id.revise_password);
        ChangerPasswordActivity change = next(ChangerPasswordActivity.class);
        // Each case holds the current password, the new password, the confirmation and the
        // expected toast: empty fields, bad format, wrong current password, unchanged password and
        // mismatched confirmation.
        String[][] cases = { { "", "", "", "密码不能为空" }, { "zw123456", "abc", "abc", "密码格式错误" },
                { "wrong123", "newpass1", "newpass1", "原密码不正确" },
                { "zw123456", "zw123456", "zw123456", "新密码没修改" },
                { "zw123456", "newpass1", "newpass2", "两次输入的新密码不一致" } };
        for (String[] c : cases) {
            type(change, R.id.entry_now_password, c[0]);
            type(change, R.id.entry_new_passaword, c[1]);
            type(change, R.id.entry_new_passaword_against, c[2]);
            click(change, R.id.suren_bt);
            expectToast(c[3]);
        }
        // No case may change the stored password.
        assertEquals("zw123456", Data.str(data().parent("p001"), "password"));
    }

    @Test
    public void aGoodPasswordChangeLogsOutAndOnlyTheNewPasswordLogsIn() {
        PersonalInformationActivity info = personalInformation(myInfo("zhangwei", "zw123456"));
        click(info, R.id.revise_password);
        ChangerPasswordActivity change = next(ChangerPasswordActivity.class);
        type(change, R.id.entry_now_password, "zw123456");
        type(change, R.id.entry_new_passaword, "newpass1");
        type(change, R.id.entry_new_passaword_against, "newpass1");
        click(change, R.id.suren_bt);
        expectToast("密码修改成功");
        // A successful change finishes the screen and logs out, so the app starts again from the
        // splash screen and the test must log in once more.
        assertTrue(change.isFinishing());

        next(SplashActivity.class);
        click(next(LoginAndRegisterActivity.class), R.id.login_and_register_login_btn);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.user_name_et, "zhangwei");
        type(login, R.id.password_et, "zw123456");
        click(login, R.id.login_bt);
        // The old password is refused, and the new one reaches the main screen.
        expectToast("用户名密码错误");
        type(login, R.id.password_et, "newpass1");
        click(login, R.id.login_bt);
        next(MainFunctionActivity.class);
    }

    @Test
    public void changeTheRealNameFromItsLine() {
        // a parent with no child: the bind screen's "没有账号", then my info names just the parent
        submitLogin("zhaomin", "zm123456");
        click(next(BingAccountActivity.class), R.id.not_account);
        MainFunctionActivity main = next(MainFunctionActivity.class);
        click(main, R.id.main_function_tab_myinfo);
        assertEquals("的家长", text(main, R.id.current_user_name));
        click(main, R.id.person_information);
        ActivityController<PersonalInformationActivity> info = follow(PersonalInformationActivity.class);
        click(info.get(), R.id.person_real_name);
        ChangeUserNameActivity name = next(ChangeUserNameActivity.class);
        type(name, R.id.entry_user_name, "张大伟");
        click(name, R.id.make_user_name);
        expectToast("修改成功");
        assertTrue(name.isFinishing());
        assertEquals("张大伟", Data.str(data().parent("p004"), "realName"));
        // Pausing and then resuming makes the personal information screen show the new name.
        info.pause().resume();
        assertEquals("张大伟的家长", text(info.get(), R.id.sn));
    }

    @Test
    public void aParentWithoutAPhoneIsLedToBindOne() {
        synchronized (data()) {
            // Removing p002's mobile number sends the login to the phone binding screen, which
            // tv_bing_jump skips.
            data().parent("p002").remove("mobile");
        }
        submitLogin("lina", "ln123456");
        click(next(ChangeyPhoneActivity.class), R.id.tv_bing_jump);
        MainFunctionActivity main = next(MainFunctionActivity.class);
        click(main, R.id.main_function_tab_myinfo);
        assertEquals("李小刚的家长", text(main, R.id.current_user_name));
        assertEquals("当前关注：李小刚（智慧课堂）", text(main, R.id.current_attention));

        PersonalInformationActivity info = personalInformation(main);
        // Without a mobile number, the phone line shows the login name instead.
        assertEquals("lina", text(info, R.id.pn));
        click(info, R.id.person_name);
        UserPassPortActivity passport = next(UserPassPortActivity.class);
        // The passport name is unset, and its row leads back to phone binding.
        assertEquals("未设置", text(passport, R.id.user_passport_name));
        click(passport, R.id.user_passport_name_container_rl);
        next(ChangeyPhoneActivity.class);
    }
}
