/*
 * Checks that the student-version entry at home grid position 4 and the left menu's record entry
 * both refuse the child. Each refusal shows a toast and starts no activity. One case has no order
 * set, the other logs in as a different parent.
 */
package net.ralrivel.project.familycamp.function.index.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;

import org.junit.Test;

/** The home grid's student-version gate (positions 4-5) and the left menu's same gate. */
public class StudyGateTest extends StudyTestCase {

    @Test
    public void anOverdueChildGetsTheMessageAndNoScreen() {
        // false skips setOrderEnd, so x001 gets only its school year and no order end from this
        // test.
        MainFunctionActivity main = loginToStudent(false);
        tapHomeButton(main, 4);
        expectToast("孩子的账号已停用或已过期");
        tapLeftMenu(main, R.id.main_left_menu_record);
        assertEquals("孩子的账号已停用或已过期", lastToast());
        assertNull(nextActivityIntent());
    }

    @Test
    public void anExperimentClassOnlyChildIsAskedToJoinTheOnlineSchool() {
        MainFunctionActivity main = login("lina", "ln123456");
        tapHomeButton(main, 4);
        assertEquals("开通101网校同步学习后即可使用此功能", lastToast());
        assertNull(nextActivityIntent());
    }
}
