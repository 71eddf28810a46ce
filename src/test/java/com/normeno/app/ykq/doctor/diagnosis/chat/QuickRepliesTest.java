/*
 * Exercises the quick-reply panel and its group and reply screens by finding views by their
 * visible text and clicking the nearest clickable ancestor. tap() clicks and returns the screen
 * the app settles on, so calls chain as tap(type(tap(...), text), "完成") to open an editor, fill it
 * and submit. Edits made in a child screen reach the parent through host.returnResult, after which
 * the parent's reload is checked with find(), whose null or non-null result is the assertion.
 * closeScreens runs after every test so no screen outlives it.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.AppHost;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.AddCommonUsedWordActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.CommonUsedWordsActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.CommonUsedWordsGroupActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.CommonUsedWordsListActivity;
import com.normeno.lib.common.AppManager;
import com.tencent.imui.widget.EaseChatExtendMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick replies (常用语) as the doctor reaches them: in a chat, the input bar's "+" then the 常用语
 * icon opens the panel; its 管理 opens the group screen, and a group its replies. What each change
 * did is read back from the backend by the screens' own reloads. The tests of this class share one
 * backend, so each works on replies or groups of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRepliesTest {

    private final AppHost host = new AppHost();

    /** Screens left open would still take the next test's RxBus events (10027-10030). */
    @After
    public void closeScreens() throws Exception {
        // Finishes every activity the app's manager tracks before host.closeFinished() handles the
        // finished ones.
        AppManager.getInstance().finishAllActivity();
        host.closeFinished();
    }

    @Test
    public void pickedReplyGoesIntoChatInput() throws Exception {
        Activity chat = openPanel();
        // Matching is by prefix; the full reply text keeps any other reply from matching first.
        tap(chat, "请问症状持续多长时间了？");
        assertEquals("请问症状持续多长时间了？",
                ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void replyAddedFromPanelShowsInPanel() throws Exception {
        Activity chat = openPanel();
        // Tapping the add row opens the editor, which settle returns.
        Activity add = tap(chat, "+ 添加常用语");
        assertEquals(AddCommonUsedWordActivity.class, add.getClass());
        type(add, "请上传近期的检查报告。");
        tap(add, "完成");
        // returnResult must yield the chat screen, the one the editor was opened from.
        assertEquals(chat, host.returnResult(chat));
        // describe(chat) is the failure message, showing the panel's views if the reply is
        // missing.
        assertNotNull(AppHost.describe(chat), find(chat, "请上传近期的检查报告。"));
    }

    @Test
    public void groupAddedRenamedAndDeleted() throws Exception {
        Activity groups = tap(openPanel(), "管理");
        assertEquals(CommonUsedWordsGroupActivity.class, groups.getClass());

        // A name the doctor already has: the backend's refusal is shown and the editor stays open.
        Activity add = tap(type(tap(groups, "添加分组"), "问候"), "完成");
        assertEquals("分组名称已存在", toastText());
        assertFalse(add.isFinishing());
        // The same editor takes a new name after the refusal.
        tap(type(add, "复诊"), "完成");
        host.returnResult(groups);
        // Group rows show the name and reply count, so the new empty group reads 复诊 (0).
        assertNotNull(AppHost.describe(groups), find(groups, "复诊 (0)"));
        // Its reply list is empty: the title's blank manage button does nothing.
        Activity empty = tap(groups, "复诊 (0)");
        // The blank title button has no text, so it is clicked by id.
        empty.findViewById(R.id.lib_title_right).performClick();
        // No 完成 appears, showing manage mode did not start.
        assertNull(find(empty, "完成"));
        // Closed by hand and flushed so the group screen is on top for the next clicks.
        empty.finish();
        host.closeFinished();

        // In manage mode a tapped row opens its name editor instead of its reply list.
        click(groups, "管理");
        tap(type(tap(groups, "复诊 (0)"), "复诊随访"), "完成");
        host.returnResult(groups);
        // 复诊随访 (0) does not start with 复诊 (0) because of the space, so the two checks together
        // prove a rename, not a second group.
        assertNull(find(groups, "复诊 (0)"));
        assertNotNull(AppHost.describe(groups), find(groups, "复诊随访 (0)"));

        click(groups, "管理");
        // Check boxes show only in manage mode, hence 管理 first.
        checkRow(groups, "复诊随访 (0)");
        click(groups, "删除");
        confirm();
        assertNull(AppHost.describe(groups), find(groups, "复诊随访 (0)"));
    }

    @Test
    public void replyEditedInGroup() throws Exception {
        Activity replies = openGroup("用药");
        // Outside manage mode a reply row opens its editor. The old text is not a prefix of the
        // new one (饮酒。 against 饮酒、), so find() below tells them apart.
        tap(type(tap(replies, "服药期间请忌辛辣、饮酒。"), "服药期间请忌辛辣、饮酒、浓茶。"), "完成");
        host.returnResult(replies);
        assertNull(find(replies, "服药期间请忌辛辣、饮酒。"));
        assertNotNull(AppHost.describe(replies), find(replies, "服药期间请忌辛辣、饮酒、浓茶。"));
    }

    @Test
    public void repliesDeletedFromGroup() throws Exception {
        Activity replies = openGroup("用药");
        // Manage mode shows the rows' check boxes.
        click(replies, "管理");
        checkRow(replies, "请按说明书用药，如有不适及时就医。");
        click(replies, "删除");
        confirm();
        assertNull(AppHost.describe(replies), find(replies, "请按说明书用药，如有不适及时就医。"));
    }

    /** The flat reply list, which nothing in the app opens, started directly: its swipe rows show. */
    @Test
    public void flatReplyListShowsReplies() throws Exception {
        // Logs in so a session exists; the screen is started by intent since no row leads to it.
        Activity main = host.login("13800138000");
        main.startActivity(new Intent(main, CommonUsedWordsActivity.class));
        Activity words = host.settle();
        assertEquals(CommonUsedWordsActivity.class, words.getClass());
        assertNotNull(AppHost.describe(words), find(words, "请问症状持续多长时间了？"));
    }

    /** Login, the message tab, the chat of 王芳 (in progress), "+", then the 常用语 icon. */
    private Activity openPanel() throws Exception {
        Activity main = host.login("13800138000");
        tap(main, "消息");
        // The conversation row is found by the patient's name shown in the list.
        Activity chat = tap(main, "王芳");
        // The input bar's + opens the extend menu.
        click(chat, "+");
        // Menu items carry no text, so the 常用语 item is found by the drawable resource its icon was
        // created from.
        ViewGroup menu = findType(chat.getWindow().getDecorView(), EaseChatExtendMenu.class);
        for (int i = 0; i < menu.getChildCount(); i++) {
            ImageView icon = menu.getChildAt(i).findViewById(R.id.image);
            // Every item is checked; only the one whose icon came from im_ease_language is
            // clicked.
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.im_ease_language) {
                menu.getChildAt(i).performClick();
            }
        }
        // The panel opens inside the chat, so the chat itself is returned.
        host.settle();
        return chat;
    }

    private Activity openGroup(String title) throws Exception {
        // Group rows read the name, " (" and a count, so the prefix picks the group and not a
        // reply starting with the same word.
        Activity replies = tap(tap(openPanel(), "管理"), title + " (");
        assertEquals(CommonUsedWordsListActivity.class, replies.getClass());
        return replies;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_myToast)).getText().toString();
    }

    /**
     * Group and reply editors both use et_words; returning the editor lets calls chain.
     */
    private static Activity type(Activity editor, String text) {
        ((TextView) editor.findViewById(R.id.et_words)).setText(text);
        return editor;
    }

    /** The confirm dialog's 确认. */
    private void confirm() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        host.settle();
    }

    /** Taps the view as click does; returns the activity the app settles on. */
    private Activity tap(Activity activity, String text) throws InterruptedException {
        // The returned screen may be the same activity when the click opens none.
        click(activity, text);
        return host.settle();
    }

    /** Clicks the first shown view whose text starts with the given text (or its clickable parent). */
    private static void click(Activity activity, String text) {
        // A null from find ends the loop and fails the assertNotNull below with the screen's
        // description.
        View view = find(activity, text);
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        assertNotNull("no " + text + " in\n" + AppHost.describe(activity), view);
        view.performClick();
    }

    /** Ticks the check box of the row in manage mode. */
    private static void checkRow(Activity activity, String text) {
        // The check box is searched under the text's parent, so both must sit in the same row
        // container.
        findType((View) find(activity, text).getParent(), CheckBox.class).performClick();
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Views that are not VISIBLE, and all under them, are skipped, so text on a closed panel
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Prefix match, depth-first: "管理" matches the first shown view whose text starts with 管理.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike find, hidden views are not skipped; returns the first match depth-first, or null.
     */
    private static <T> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
