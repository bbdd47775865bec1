/*
 * Checks StudentActivity for a user who has invited one student. One test opens it through the
 * task tab's task button, then checks the invite texts with the user's own invite code. It also
 * looks for the user's entry in the tribute ranking and the single row of the "my students" list.
 * The other test opens two explanations in turn and closes the shared overlay in between. rows
 * reads list contents by binding a fresh holder for every adapter position.
 */
package com.qualeza.allpowerful;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.heytap.bubble.host.Screens;
import com.qualeza.allpowerful.activity.StudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualeza.allpowerful.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Students: the invite page with its parameters and the tribute ranking, and my students. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {

    @Test
    public void invitePageRankingAndMyStudentsFromTheTask() {
        ApAccount me = ApAccount.signIn();
        ApAccount student = ApAccount.signIn();
        // After the invite, "me" should rank with one student and one yuan of tribute, as the row
        // at 564 expects.
        me.invite(student);
        String code = me.info().inviteCode;
        // Started.task clicks the task's button on the task tab. The screen that click starts is
        // then created from its intent.
        StudentActivity students = Started.next(Started.task("首次收徒"), StudentActivity.class);

        // The invite texts arrive with the server answer, so the test waits for them before
        // comparing.
        assertTrue(Host.until(() -> text(students, R.id.tv_getstudent_kouling).length() > 0));
        assertEquals("你还可以通过邀请红包口令直接收徒：" + code, text(students, R.id.tv_getstudent_kouling));
        assertEquals("轻松收徒 得1元现金", text(students, R.id.tv_getstudent_cash));
        assertEquals("每天发送收徒邀请即可获得1000极速币", text(students, R.id.tv_getstudent_coin));
        RecyclerView ranking = students.findViewById(R.id.rv_getstudent);
        // The ranking is empty until its answer arrives.
        assertTrue(Host.until(() -> ranking.getAdapter().getItemCount() > 0));
        List<String> mine = Arrays.asList("用户" + me.mobile.substring(7), "1", "1"); // name, students, cash
        boolean ranked = false;
        for (List<String> row : rows(ranking)) {
            // Only the last three texts are compared; a row such as ["4", name, "1", "1"] reduces
            // to [name, "1", "1"]. The flag is set if any row matches.
            ranked |= row.subList(row.size() - 3, row.size()).equals(mine); // rows after the third start with the rank
        }
        assertTrue(ranked);

        // Switches to the "my students" view, whose list loads separately.
        students.findViewById(R.id.tv_student_my).performClick();
        RecyclerView myStudents = students.findViewById(R.id.rv_mystudent);
        assertTrue(Host.until(() -> myStudents.getAdapter().getItemCount() == 1));
        // The one student's row: nickname built as at 564, yesterday's earnings, and the tribute
        // paid.
        assertEquals(Arrays.asList(Arrays.asList("用户" + student.mobile.substring(7), "昨天收益：0极速币", "进贡  1.00元")), rows(myStudents));
    }

    @Test
    public void explanationsShareOneOverlay() {
        ApAccount.signIn();
        // Built directly rather than through the task tab, since only the explanations are under
        // test.
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class).setup().get();
        assertTrue(Host.until(() -> text(students, R.id.tv_getstudent_kouling).length() > 0));
        View overlay = students.findViewById(R.id.rl_getstudent_bg);
        students.findViewById(R.id.tv_getstudent_shuoming1).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("每邀请一位好友奖励1.00元现金和1000金币。", text(students, R.id.tv_getstudent_shuomingdetail));
        // Tapping the overlay hides it again, so the second explanation reuses the same view.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        students.findViewById(R.id.tv_getstudent_shuoming3).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The same detail view now shows the third explanation's text, replacing the first.
        assertEquals("每位好友只奖励一次。", text(students, R.id.tv_getstudent_shuomingdetail));
    }

    /** The texts of every row of a list, bound the way the list binds them, shown or not. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> rows(RecyclerView list) {
        // Reading through the adapter includes rows that are not laid out on screen. The created
        // holders are never attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            Screens.collect(holder.itemView, texts);
            rows.add(texts);
        }
        return rows;
    }
}
