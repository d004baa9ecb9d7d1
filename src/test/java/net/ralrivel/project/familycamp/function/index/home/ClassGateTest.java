/*
 * Checks which states of a child let the home grid's first four buttons open their screens. Each
 * refusal test changes the seeded student, order or binding before logging in, then taps position
 * 0 and expects a toast and no new screen. SCREENS maps grid position to the screen that should
 * open.
 */
package net.ralrivel.project.familycamp.function.index.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonArray;

import net.ralrivel.project.familycamp.function.classranking.ClassRankingActivity;
import net.ralrivel.project.familycamp.function.classshow.ClassShowActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.notice.ClassNoticeActivity;
import net.ralrivel.project.familycamp.function.workonline.ClassTestCase;
import net.ralrivel.project.familycamp.function.workonline.WorkOnlineActivity;

import org.junit.Test;

/**
 * The home grid's experiment-class gate: positions 0-3 open only for a child that
 * is activated, started (its order in force) and has school years; otherwise the code's message.
 */
public class ClassGateTest extends ClassTestCase {

    /**
     * The array index is the grid position.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[] { WorkOnlineActivity.class,
            ClassShowActivity.class, ClassRankingActivity.class, ClassNoticeActivity.class };

    /** Taps position 0 (1-3 take the same branch): no screen opens, the message shows. */
    private void assertShut(MainFunctionActivity main, String message) {
        tapHomeButton(main, 0);
        assertEquals(message, lastToast());
        assertNull(nextActivityIntent());
    }

    @Test
    public void aChildInForceOpensTheFourScreens() {
        MainFunctionActivity main = loginLina();
        for (int position = 0; position < 4; position++) {
            tapHomeButton(main, position);
            next(SCREENS[position]);
        }
    }

    @Test
    public void anEndedOrderKeepsThemShut() {
        // The ended order gives the stopped-or-expired message.
        assertShut(loginLina(null), "孩子的账号已停用或已过期");
    }

    @Test
    public void aChildNotActivatedIsToldSo() {
        // The change is made while holding the data object's monitor, so it cannot interleave with
        // other code that synchronizes on it.
        synchronized (server.getData()) {
            server.getData().student("s002").addProperty("isInit", 2);
        }
        assertShut(loginLina(), "孩子的账号尚未激活，");
    }

    @Test
    public void aChildWithoutSchoolYearsHasNoClassInfo() {
        // The order is put in force so that the empty school years are the only unmet condition.
        server.setOrderEnd("s002", today.plusDays(30));
        synchronized (server.getData()) {
            server.getData().student("s002").add("academicYears", new JsonArray());
        }
        MainFunctionActivity main = login("lina", "ln123456");
        // The school years are awaited so that the gate sees an empty list rather than one not yet
        // loaded.
        waitUntil("the school years", () -> app.getSybStudentAcademicYearEntity() != null);
        assertShut(main, "暂无孩子的班级信息");
    }

    @Test
    public void aStudentVersionChildIsAskedToJoin() {
        synchronized (server.getData()) {
            // b002 becomes current and its order is in force, so the refusal comes only from its
            // being a student-version child.
            server.getData().setCurrentBinding("p001", server.getData().find("bindings", "id", "b002"));
        }
        server.setOrderEnd("x002", today.plusDays(30));
        assertShut(login("zhangwei", "zw123456"), "加入实验班后即可使用此功能");
    }
}
