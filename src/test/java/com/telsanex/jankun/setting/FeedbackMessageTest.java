/*
 * Tests the feedback and message screens opened from the settings tab: sending feedback, refusing
 * blank feedback, and deleting a message by swiping, with the server's lists read through
 * cloudList. Blank feedback is refused on the screen before any send, so the feedback list stays
 * empty. The swipe helper drags a row right across the list; the delete tests then check either
 * the emptied list or the error shown.
 */
package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.setting.feedback.FeedbackActivity;
import com.telsanex.jankun.main.setting.message.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackMessageTest extends SettingTabTest {

    @Test
    public void feedbackIsSent() {
        FeedbackActivity feedback = open(settings(), R.id.feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback)).setText("The curtain stops half way");
        feedback.findViewById(R.id.feedback_send).performClick();
        // The screen finishes only after the send, so waiting on isFinishing puts the toast and
        // list checks after it.
        waitFor(feedback::isFinishing);

        assertEquals(feedback.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
        // The sent text is the first entry of the server's feedback list, under FContent.
        assertEquals("The curtain stops half way", cloudList("feedbacks").get(0).get("FContent").getAsString());
    }

    @Test
    public void blankFeedbackIsRefused() {
        FeedbackActivity feedback = open(settings(), R.id.feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback)).setText("   ");
        feedback.findViewById(R.id.feedback_send).performClick();
        // Three spaces count as blank, so ERROR_CODE_112 shows and nothing is sent.
        assertEquals(feedback.getString(R.string.ERROR_CODE_112), alertMessage());
        assertFalse(feedback.isFinishing());
        assertTrue(cloudList("feedbacks").isEmpty());
    }

    @Test
    public void messagesAreListedAndDeletedBySwiping() {
        MessageActivity messages = open(settings(), R.id.message, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.setting_message_list);
        // More than one child means a message row is laid out after the refresh header at index 0.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);

        // the list's first row is its pull-to-refresh header
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getChildAt(1);
        assertEquals("Welcome to your smart home", text(row, R.id.tv_message_content));

        swipe(list, row);
        // The delete goes to the server asynchronously, so the test waits for its list to empty
        // before checking the adapter.
        waitFor(() -> cloudList("messages").isEmpty());
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aFailedDeleteShowsItsError() {
        MessageActivity messages = open(settings(), R.id.message, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.setting_message_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        // Clearing the server's list leaves the delete nothing to remove, so it is refused.
        cloudList("messages").clear();

        swipe(list, list.getChildAt(1));
        assertEquals(messages.getString(R.string.ERROR_CODE_202), alertMessage());
    }

    private static void swipe(ListView list, View row) {
        // y is the row's vertical middle in list coordinates; the events go to the list, which
        // routes the swipe to the row under that point.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 10, a short move to 60 to start the drag, then to 10 px short of the right
        // edge and up there, each step 10 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, row.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, row.getWidth() - 10, y, 0));
    }
}
