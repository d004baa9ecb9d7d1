package net.ralrivel.project.familycamp.function.workonline;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.stubserver.Data;

/**
 * Experiment-class tests: 李娜's child 李小刚 (s002, class k001 with s001) gets a school
 * year that began 10 days ago, so the app's current week (its second) runs from 3 days ago to 3
 * days ahead and today is its middle day. Homework, lessons and notices are added relative to it.
 */
public abstract class ClassTestCase extends AppTestCase {

    /**
     * The date-time format the seed data uses. add() writes LocalDateTime values with it.
     */
    protected static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    protected final LocalDate today = LocalDate.now();
    /**
     * Whole seconds, so seeded times formatted with TIME compare equal to what the app reads back.
     */
    protected final LocalDateTime now = LocalDateTime.now().withNano(0);

    /** Gives s002 the school year, its order ending on orderEnd, and logs in as its parent. */
    protected MainFunctionActivity loginLina(LocalDate orderEnd) {
        // The school year started 10 days ago and lasts 200 more days.
        schoolYear("s002", today.minusDays(10), today.plusDays(200));
        // A null orderEnd leaves the seeded order end unchanged.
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
        // Fields alternate name and value. An odd count throws ArrayIndexOutOfBoundsException, and
        // a non-String name throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            Object v = fields[i + 1];
            // Numbers stay JSON numbers, date-times become TIME strings and arrays are kept.
            // Anything else becomes its toString, and null becomes JSON null.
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

    /** The row the list's adapter makes at the position. */
    protected static View row(ListView list, int position) {
        // Builds a fresh view with no recycled one, so it reflects the adapter's current data.
        // Positions include any header rows.
        return list.getAdapter().getView(position, null, list);
    }
}
