package com.telsanex.jankun.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.R;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;

/**
 * The start of the tabs' jobs: the login screen logs the demo account in, MainActivity is named
 * every tab through setTabStrings (nothing in the app calls it), and a tab's screen starts with the
 * intent MainActivity gives it (under Robolectric the TabHost starts no child activity).
 */
public abstract class MainTabs extends AppTest {
    private final String[] defaultTabs = MainActivity.sTabStrings;

    @After
    public void restoreTabs() {
        MainActivity.setTabStrings(defaultTabs);
    }

    protected <T extends Activity> T openTab(String tag, Class<T> screen) {
        Activity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_edit1)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_edit2)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        MainActivity.setTabStrings(new String[]{MainActivity.HOME, MainActivity.ROOMS,
                MainActivity.CATEGORIES, MainActivity.DEVICES, MainActivity.SETTINGS});
        MainActivity main = start(MainActivity.class, shadowOf(login).getNextStartedActivity());
        Intent tab = shadowOf(shadowOf(main.tabHost).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(screen.getName(), tab.getComponent().getClassName());
        return start(screen, tab);
    }

    /** The texts each laid-out row of a list shows, the pull-to-refresh header left out. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (position < list.getHeaderViewsCount() || position >= list.getCount() - list.getFooterViewsCount()) {
                continue;
            }
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        // a device row's swipe actions lie under its surface
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.left_hidden_wrapper
                || view.getId() == R.id.right_hidden_wrapper) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
