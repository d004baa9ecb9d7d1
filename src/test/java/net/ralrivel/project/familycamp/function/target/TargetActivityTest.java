/*
 * Checks the learning-goal screen in two setups. With this week's seeded records, it shows the
 * minutes and question goals with their progress and a level face per subject. With an order
 * limited to one course in specialty 20, only the no-goal hint and that subject's tile remain.
 * Each test opens the screen from the left menu and waits for the server data to arrive before
 * asserting.
 */
package net.ralrivel.project.familycamp.function.target;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.index.home.StudyTestCase;

import org.junit.Test;

public class TargetActivityTest extends StudyTestCase {

    /**
     * Returns the drawable resource the tile's face image was created from, read through
     * Robolectric's shadow, so the level can be compared with R.drawable ids.
     */
    private static int level(View tile) {
        ImageView face = (ImageView) tile.findViewById(R.id.left_menu_target_specialty_item_specialty_img);
        return shadowOf(face.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheWeeksGoalsAndTheLevelPerSubject() {
        recordsOfThisWeek();
        tapLeftMenu(loginToStudent(true), R.id.main_left_menu_target);
        TargetActivity t = next(TargetActivity.class);
        assertEquals("学习目标", text(t, R.id.common_title_tv));
        waitUntil("the goals", () -> text(t, R.id.minute).equals("120分钟"));

        assertEquals("张小明的本周学习目标", text(t, R.id.student_learning_goal));
        // 55 of 120 minutes listened, 15 of 30 questions done
        assertEquals("46%", text(t, R.id.course_percentage));
        // The bar holds 45 while the label shows 46%: 55/120 = 45.8 is truncated for the bar and
        // rounded for the label.
        assertEquals(45, ((ProgressBar) t.findViewById(R.id.listen_progress_bar)).getProgress());
        assertEquals("30道", text(t, R.id.problem));
        assertEquals("50%", text(t, R.id.problem_percentage));
        assertEquals(50, ((ProgressBar) t.findViewById(R.id.question_progress_bar)).getProgress());
        assertEquals(View.GONE, t.findViewById(R.id.left_menu_target_nodata).getVisibility());

        // The scroll view's first child is the container holding one tile per subject.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) t.findViewById(R.id.left_menu_target_horizontal_scrollview)).getChildAt(0);
        assertEquals(2, tiles.getChildCount());
        assertEquals("数学", text(tiles.getChildAt(0), R.id.left_menu_target_specialty_item_specialty_name));
        assertEquals(R.drawable.specialty_face_hight, level(tiles.getChildAt(0)));
        assertEquals("英语", text(tiles.getChildAt(1), R.id.left_menu_target_specialty_item_specialty_name));
        assertEquals(R.drawable.specialty_face_middle, level(tiles.getChildAt(1)));
    }

    @Test
    public void aChildLearningOnlyOlympiadMathsGetsNoWeeklyGoals() {
        JsonObject course = new JsonObject();
        course.addProperty("code", "c020");
        course.addProperty("specialtyCode", "20");
        JsonArray codes = new JsonArray();
        codes.add("c020");
        // Both edits are made under the data object's lock, as the other test edits of server data
        // are.
        synchronized (server.getData()) {
            server.getData().list("courses").add(course);
            // Gson's add replaces the order's existing courseCodes member, leaving student x001
            // with only c020.
            server.getData().find("orders", "studentId", "x001").add("courseCodes", codes);
        }
        tapLeftMenu(loginToStudent(true), R.id.main_left_menu_target);
        TargetActivity t = next(TargetActivity.class);
        waitUntil("the no-goal hint", () -> t.findViewById(R.id.left_menu_target_nodata).isShown());
        assertEquals(View.GONE, t.findViewById(R.id.left_menu_target_each_week_course).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.left_menu_target_each_week_question).getVisibility());
        ViewGroup tiles = (ViewGroup) ((ViewGroup) t.findViewById(R.id.left_menu_target_horizontal_scrollview)).getChildAt(0);
        assertEquals("奥数", text(tiles.getChildAt(0), R.id.left_menu_target_specialty_item_specialty_name));
        assertEquals(R.drawable.specialty_face_middle, level(tiles.getChildAt(0)));
    }
}
