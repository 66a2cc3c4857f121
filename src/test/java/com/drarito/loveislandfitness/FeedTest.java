/*
 * Drives the After Sun feed, the Get the look product lists and the playlist screens against the
 * test server, for a user who is signed up and subscribed before each test. The lists show three
 * rows, fetch two more when scrolled to the end and then show the no-more text. Tests check row
 * content, the retry of a failed page, reactions sent to the blog-posts endpoint and the intents
 * that buttons start. Requests are checked through the server's last recorded body per endpoint.
 * Comparing that body by identity proves that no new request went out.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarito.loveislandfitness.activities.aftersun.AfterSunActivity;
import com.drarito.loveislandfitness.activities.aftersun.GetTheLookActivity;
import com.drarito.loveislandfitness.activities.aftersun.WorkoutTunesActivity;
import com.drarito.loveislandfitness.activities.aftersun.WrappedWorkoutTunesActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExoActivity;
import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.utils.WebService;
import com.drarito.loveislandfitness.views.LoveIslandButton;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The After Sun feed, Get the look and the playlists, for a subscribed user.
 */
public class FeedTest extends AppTest {

    /**
     * Runs before every test, so each screen is opened by a logged-in, subscribed user.
     */
    @Before
    public void subscribedUser() {
        signUpAndLogIn();
        ownSubscription();
    }

    @Test
    public void afterSunPagesUntilNoMore() throws Exception {
        AfterSunActivity feed = launch(AfterSunActivity.class, new Intent());
        ListView list = feed.findViewById(R.id.AfterSunList);
        waitFor(() -> rows(list) == 3);
        // Page 2's first request is made while the base URL points at a closed port, so it fails.
        // The real base URL is restored afterwards so the retry can succeed.
        pointAtClosedPort();
        scrollToEnd(list);
        finishBackground();
        setStatic(WebService.class, "BASE_URL", server.getBaseUrl());
        // the failed page 2 is asked for again, once however often the list stops meanwhile
        scrollToEnd(list);
        stopScroll(list);
        finishBackground();
        // Three rows from page 1 plus two from the retried page 2 give five. The no-more text
        // stays hidden because the end has not been reached yet.
        assertEquals(5, rows(list));
        assertEquals(View.GONE, feed.findViewById(R.id.NoMoreToLoadText).getVisibility());
        // A further scroll finds no more posts: the text appears and no row is added.
        scrollToEnd(list);
        waitFor(() -> feed.findViewById(R.id.NoMoreToLoadText).getVisibility() == View.VISIBLE);
        assertEquals(5, rows(list));

        AfterSunActivity again = launch(AfterSunActivity.class, new Intent());
        ListView againList = again.findViewById(R.id.AfterSunList);
        waitFor(() -> rows(againList) == 3);
        // The new screen shows the very same item object as the first one, so posts loaded earlier
        // are reused across launches.
        assertSame(list.getAdapter().getItem(1), againList.getAdapter().getItem(1));

        JSONArray posts = server.content().getJSONArray("blog_posts");
        // Emptying the server's posts for one launch makes the feed show the "No workouts found."
        // toast. The finally block puts the posts back so the server content is left as it was.
        server.content().put("blog_posts", new JSONArray());
        try {
            launch(AfterSunActivity.class, new Intent());
            waitForToast("No workouts found.");
        } finally {
            server.content().put("blog_posts", posts);
        }
    }

    @Test
    public void afterSunRowsReactionsAndVideo() throws Exception {
        AfterSunActivity feed = launch(AfterSunActivity.class, new Intent());
        ListView list = feed.findViewById(R.id.AfterSunList);
        waitFor(() -> rows(list) == 3);
        View first = row(list, 0);
        assertEquals("Weekly roundup", ((TextView) first.findViewById(R.id.AfterSunName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.AfterSunPlayImage).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.AfterSunPlayImage).getVisibility());
        assertEquals("5", ((TextView) first.findViewById(R.id.AfterSunEmoji1)).getText().toString());

        ViewGroup content = feed.findViewById(android.R.id.content);
        int children = content.getChildCount();
        View shown = list.getChildAt(1);
        ImageView icon = shown.findViewById(R.id.AfterSunEmoji2Image);
        waitFor(() -> icon.getDrawable() != null);
        JSONObject before = server.lastRequest("ws_fit_blog_posts.php");
        shown.findViewById(R.id.AfterSunEmoji2ImageBg).performClick();
        // Tapping a reaction adds twenty views to the content layout. They are removed again once
        // the main looper has run for five more seconds.
        assertEquals(children + 20, content.getChildCount());
        waitFor(() -> server.lastRequest("ws_fit_blog_posts.php") != before);
        AfterSunItem post = (AfterSunItem) list.getAdapter().getItem(1);
        // The second reaction's count goes from 2 to 3, and the request carries reaction id "r2".
        waitFor(() -> post.reactions.get(1).userReacted);
        assertEquals(3, post.reactions.get(1).count);
        assertEquals("r2", server.lastRequest("ws_fit_blog_posts.php").getString("reaction_id"));
        View reacted = row(list, 0);
        // The count the user reacted to is drawn in the GOTHIC_BOLD typeface.
        assertSame(LoveIslandButton.GOTHIC_BOLD, ((TextView) reacted.findViewById(R.id.AfterSunEmoji2)).getTypeface());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(children, content.getChildCount());

        list.getChildAt(1).findViewById(R.id.AfterSunEmoji1ImageBg).performClick();
        waitFor(() -> post.reactions.get(0).userReacted);
        // Reacting with the first emoji moves the user's reaction: the first count rises from 5 to
        // 6 and the second falls back from 3 to 2.
        assertEquals(6, post.reactions.get(0).count);
        assertEquals(2, post.reactions.get(1).count);
        JSONObject sent = server.lastRequest("ws_fit_blog_posts.php");
        list.getChildAt(1).findViewById(R.id.AfterSunEmoji1ImageBg).performClick();
        finishBackground();
        // Tapping the same reaction again sends nothing; the last request body is still the same
        // object.
        assertSame(sent, server.lastRequest("ws_fit_blog_posts.php"));

        // An item click at position 1 opens the video player, with post "b1" passed as the
        // "workout" extra.
        list.performItemClick(first, 1, 0);
        Intent video = nextStarted(feed);
        assertEquals(WorkoutExoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("b1", ((AfterSunItem) video.getSerializableExtra("workout")).id);
        // From the feed, the tunes button opens the wrapped playlist screen. From Get the look it
        // opens the plain tunes screen instead.
        feed.showWorkoutTunes(null);
        assertEquals(WrappedWorkoutTunesActivity.class.getName(), nextStarted(feed).getComponent().getClassName());
    }

    @Test
    public void getTheLookFromTheBannerAndFromAWorkout() throws Exception {
        // Built with a controller instead of launch, so the test can pause and resume this same
        // activity later.
        ActivityController<GetTheLookActivity> controller = Robolectric.buildActivity(GetTheLookActivity.class,
                new Intent().putExtra("fromBanner", true)).setup();
        GetTheLookActivity banner = controller.get();
        ListView list = banner.findViewById(R.id.AfterSunList);
        assertEquals("Workout Fits", text(banner, R.id.GetTheLookTitle));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.GetTheLookShopFitness).getVisibility());
        waitFor(() -> rows(list) == 3);
        // A single price shows as "£19.99". A sale shows the old and new price joined by " | ",
        // with the first three characters, "£25", struck through.
        assertEquals("£19.99", ((TextView) row(list, 0).findViewById(R.id.GetTheLookPrice)).getText().toString());
        CharSequence sale = ((TextView) row(list, 1).findViewById(R.id.GetTheLookPrice)).getText();
        assertEquals("£25 | £18.5", sale.toString());
        assertEquals(1, ((Spanned) sale).getSpans(0, 3, StrikethroughSpan.class).length);
        scrollToEnd(list);
        waitFor(() -> rows(list) == 5);
        // Pausing and resuming must neither reload nor duplicate rows; the count stays at five.
        controller.pause().resume();
        finishBackground();
        assertEquals(5, rows(list));
        scrollToEnd(list);
        waitFor(() -> banner.findViewById(R.id.NoMoreToLoadText).getVisibility() == View.VISIBLE);

        row(list, 0).findViewById(R.id.ViewOnJDSports).performClick();
        // The shop button opens the product's link from the server, here the base URL plus
        // "shop/p1".
        assertEquals(server.getBaseUrl() + "shop/p1", nextStarted(banner).getDataString());
        banner.shopFitness(null);
        assertNotNull(nextStarted(banner).getData());
        banner.showWorkoutTunes(null);
        assertEquals(WorkoutTunesActivity.class.getName(), nextStarted(banner).getComponent().getClassName());

        // With a product group id, the screen lists only that group's two products and hides the
        // fitness-shop button.
        GetTheLookActivity group = launch(GetTheLookActivity.class, new Intent().putExtra("productGroupId", "g2"));
        ListView groupList = group.findViewById(R.id.AfterSunList);
        waitFor(() -> rows(groupList) == 2);
        assertEquals(View.GONE, group.findViewById(R.id.GetTheLookShopFitness).getVisibility());
        assertEquals("£120 | £89.99", ((TextView) row(groupList, 1).findViewById(R.id.GetTheLookPrice)).getText().toString());

        // An empty group id acts like no group at all: the full paged list of five products loads.
        GetTheLookActivity noGroup = launch(GetTheLookActivity.class, new Intent().putExtra("productGroupId", ""));
        ListView noGroupList = noGroup.findViewById(R.id.AfterSunList);
        waitFor(() -> rows(noGroupList) == 3);
        scrollToEnd(noGroupList);
        waitFor(() -> rows(noGroupList) == 5);
        scrollToEnd(noGroupList);
        finishBackground();
        assertEquals(View.VISIBLE, noGroup.findViewById(R.id.NoMoreToLoadText).getVisibility());
        JSONObject last = server.lastRequest("ws_fit_products.php");
        // Once the end is reached, further scrolls send no new product request.
        scrollToEnd(noGroupList);
        finishBackground();
        assertSame(last, server.lastRequest("ws_fit_products.php"));
    }

    @Test
    public void playlists() {
        WrappedWorkoutTunesActivity wrapped = launch(WrappedWorkoutTunesActivity.class, new Intent());
        ShadowWebView web = shadowOf((android.webkit.WebView) wrapped.findViewById(R.id.TunesWebView));
        // A Spotify tap before the playlist has loaded starts nothing.
        wrapped.openInSpotify(null);
        assertNull(nextStarted(wrapped));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        int height = wrapped.convertPixtoDip(wrapped.findViewById(R.id.TunesWebView).getHeight());
        // The request carries the web view's height converted to dip, and the same value appears
        // as the height of the embedded frame.
        assertEquals(String.valueOf(height), server.lastRequest("ws_fit_spotify.php").optString("frame_height"));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("height=\"" + height + "\""));
        wrapped.openInSpotify(null);
        // Once loaded, the same tap opens the playlist link from the server.
        assertEquals(server.getBaseUrl() + "playlists/pl1", nextStarted(wrapped).getDataString());

        WorkoutTunesActivity tunes = launch(WorkoutTunesActivity.class, new Intent());
        // A count of one is written in the singular: "1 track".
        assertEquals("1 track", text(tunes, R.id.WorkoutTunesHeaderTrackCount));
        ListView list = tunes.findViewById(R.id.AfterSunList);
        assertEquals("Track 1", ((TextView) row(list, 0).findViewById(R.id.AfterSunTrackTitle)).getText().toString());
    }
}
