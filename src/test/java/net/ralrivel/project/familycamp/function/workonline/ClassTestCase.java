package net.ralrivel.project.familycamp.function.workonline;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.stubserver.Data;

import org.robolectric.shadows.ShadowToast;

/**
 * Experiment-class tests (issue 7): 李娜's child 李小刚 (s002, class k001 with s001) gets a school
 * year that began 10 days ago, so the app's current week (its second) runs from 3 days ago to 3
 * days ahead and today is its middle day. Homework, lessons and notices are added relative to it.
 */
public abstract class ClassTestCase extends AppTestCase {

    protected static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    protected final LocalDate today = LocalDate.now();
    protected final LocalDateTime now = LocalDateTime.now().withNano(0);

    /** Gives s002 the school year, its order ending on orderEnd, and logs in as its parent. */
    protected MainFunctionActivity loginLina(LocalDate orderEnd) {
        JsonObject year = new JsonObject();
        year.addProperty("academicYear", today.getYear());
        year.addProperty("startTime", today.minusDays(10).toString());
        year.addProperty("endTime", today.plusDays(200).toString());
        JsonArray years = new JsonArray();
        years.add(year);
        synchronized (server.getData()) {
            server.getData().student("s002").add("academicYears", years);
        }
        if (orderEnd != null) {
            server.setOrderEnd("s002", orderEnd);
        }
        MainFunctionActivity main = login("lina", "ln123456");
        // 已激活、已启用的孩子登录后才去取学年
        waitUntil("the school years", () -> app.getSybStudentAcademicYearEntity() != null
                || app.getIsInit() != 1 || app.getStateType() != 1);
        return main;
    }

    /** Logs in with the order in force for a month. */
    protected MainFunctionActivity loginLina() {
        return loginLina(today.plusDays(30));
    }

    /** Adds a record of a seed kind, from field/value pairs. */
    protected JsonObject add(String kind, Object... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            Object v = fields[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) fields[i], (Number) v);
            } else if (v instanceof LocalDateTime) {
                o.addProperty((String) fields[i], ((LocalDateTime) v).format(TIME));
            } else if (v instanceof JsonArray) {
                o.add((String) fields[i], (JsonArray) v);
            } else {
                o.addProperty((String) fields[i], v == null ? null : v.toString());
            }
        }
        Data data = server.getData();
        synchronized (data) {
            data.list(kind).add(o);
        }
        return o;
    }

    /** Taps a button of the home grid (0 在线作业, 1 课堂表现, 2 班级排名, 3 班级通知). */
    protected void tapHomeButton(MainFunctionActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_home_function_gridview);
        waitUntil("the home grid", () -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.fragment_home_function_btn_item_btn).performClick();
        waitUntil("the tap handled", () -> true);
    }

    /** First line of the latest toast, the app's CommonToast or a plain one. */
    protected String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.common_toast_msg1) != null) {
            return ((TextView) toast.getView().findViewById(R.id.common_toast_msg1)).getText().toString();
        }
        return lastToast();
    }

    protected static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
