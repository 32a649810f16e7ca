/*
 * Checks the comment history, about-us and contact-us screens, each opened from HomeActivity's
 * menu. openFromHomeMenu builds a new HomeActivity, picks the menu item and follows the activity
 * it starts. A comment written with a setComment post is listed next to comments the backend
 * already holds. The row helper reads CommentHistoryFragment.comments_list, which is static, so it
 * sees only the latest comment screen's list and only rows that are laid out.
 */
package com.torrivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Connection.SessionManager;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class CommentAndAboutTest extends AppTest {

    @Test
    public void commentMenuListsTheUsersCommentsWithRating() throws Exception {
        logIn();
        // User 1 rates vendor 101 with 5 and a comment, so the list has one entry without a reply.
        post("{\"action\":\"setComment\",\"user_idVendor\":\"101\",\"user_idUser\":\"1\",\"rating\":\"5\",\"comment\":\"Quick repair.\"}");
        Activity comments = openFromHomeMenu(R.id.action_comment);
        waitForText(comments, "Quick repair.");
        waitForText(comments, "Good service and fair prices.");
        String shown = screen(comments);
        // Each comment shows as shop name, rating and text on separate lines.
        assertTrue(shown, shown.contains("Sharma Mobiles\n5\nQuick repair.\n"));
        // A comment the backend already held, with its time stamp after the text.
        assertTrue(shown, shown.contains("Gupta Electronics\n4\nGood service and fair prices.\n2024-03-10 18:20:00\n"));
    }

    @Test
    public void userWithoutCommentsSeesTheEmptyState() throws Exception {
        // User 2 logs in on the backend and gets a session written directly, in place of logIn, so
        // a user without comments is signed in.
        post("{\"action\":\"login\",\"mobile\":\"9000000002\",\"deviceId\":\"d\"}");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createScreenSize("5.0");
        session.createLoginSession("2", "Ravi", "ravi@example.com", "9000000002");
        Activity comments = openFromHomeMenu(R.id.action_comment);
        waitForText(comments, "You have not commented yet");
    }

    @Test
    public void replyLinkShowsOnlyWithAReplyAndOpensAndClosesIt() throws Exception {
        logIn();
        post("{\"action\":\"setComment\",\"user_idVendor\":\"101\",\"user_idUser\":\"1\",\"rating\":\"5\",\"comment\":\"Quick repair.\"}");
        Activity comments = openFromHomeMenu(R.id.action_comment);
        // Both rows must be laid out before their views are read.
        waitUntil(() -> row("Sharma Mobiles") != null && row("Gupta Electronics") != null);
        // The reply link is hidden on a comment with no reply and shown on one that has a reply.
        assertEquals(View.GONE, row("Sharma Mobiles").findViewById(R.id.replyTV).getVisibility());
        assertEquals(View.VISIBLE, row("Gupta Electronics").findViewById(R.id.replyTV).getVisibility());
        assertFalse(screen(comments).contains("Thank you, see you again!"));

        row("Gupta Electronics").findViewById(R.id.replyTV).performClick();
        // Lets work posted on the main looper during the next second run before the row is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row("Gupta Electronics").findViewById(R.id.reply_layout).getVisibility());
        assertTrue(screen(comments).contains("Thank you, see you again!\n2024-03-11 10:05:00\n"));
        // The opened reply of the last row lies inside the list, not cut off below it.
        assertTrue(row("Gupta Electronics").getBottom() <= CommentHistoryFragment.comments_list.getHeight());

        // A second click on the same link closes the reply again.
        row("Gupta Electronics").findViewById(R.id.replyTV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row("Gupta Electronics").findViewById(R.id.reply_layout).getVisibility());
    }

    @Test
    public void aboutUsAndContactUsShowTheirTexts() {
        logIn();
        Activity about = openFromHomeMenu(R.id.action_about);
        assertTrue(screen(about).contains(about.getString(R.string.about_us_text)));
        Activity contact = openFromHomeMenu(R.id.action_contact);
        assertTrue(screen(contact).contains(contact.getString(R.string.contact_us_text)));
    }

    private Activity openFromHomeMenu(int item) {
        // Each call builds a new HomeActivity, so earlier menu choices leave no state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        chooseMenuItem(home, item);
        return follow(home);
    }

    /** The shown comment row of this shop, or null. */
    private static View row(String shopName) {
        // Only children the list has laid out are checked, so a row scrolled out of view gives
        // null.
        ListView list = CommentHistoryFragment.comments_list;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shopName.equals(((TextView) row.findViewById(R.id.shop_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
