/*
 * Static helpers shared by the screen tests. open takes an activity through its whole start-up,
 * find searches the view tree by exact text, click performs a click and then drains the main
 * looper, and started takes the next intent the activity launched.
 */
package com.bellevo.bookkeeping;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellevo.bookkeeping.entity.QuestionContext;

import org.robolectric.Robolectric;

/** Test helper: opens screens, clicks views by their text and follows the screens they start. */
class Screens {
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume; visible attaches the window, so the
        // decor view can be searched and clicked.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Depth first in child order, so the earliest view wins when labels repeat; returns null when
     * nothing matches. Buttons match because Button extends TextView.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        // Idling runs the posted work, so listeners, dialogs and started intents can be seen right
        // after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        click(view);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call removes the intent it returns, and it returns null when nothing more was started.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static QuestionContext context(Intent intent) {
        return (QuestionContext) intent.getSerializableExtra("questionContext");
    }
}
