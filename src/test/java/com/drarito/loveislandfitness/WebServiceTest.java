/*
 * Drives WebService calls that no screen makes against the test server from AppTest, and checks
 * both sides of each exchange. Each plain call goes through check, which asserts that a reply came
 * back and, when it is a string, that it carries a responseCode. check then reads the request the
 * server last recorded for that path and matches its session_id and one chosen field. After those
 * calls, retrieveUser and the two multipart uploads are checked by their parsed reply and the raw
 * multipart body the server kept.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.WebService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The WebService calls that no screen uses: each request reaches the server with its fields and
 * the reply comes back parsed.
 */
public class WebServiceTest extends AppTest {

    /**
     * Replies that are not strings are only checked for null. The path doubles as the assertion
     * message, so a failure names the endpoint. A null field skips the field check.
     */
    private void check(String path, String field, String value, Supplier<Object> call) {
        Object reply = call.get();
        assertNotNull(path, reply);
        if (reply instanceof String) {
            assertTrue(path, ((String) reply).contains("responseCode"));
        }
        // This is read only after call.get(): several calls share ws_fit_exercises.php, so reading
        // it earlier would check the previous request to that path.
        JSONObject request = server.lastRequest(path);
        assertEquals(path, MyApplication.user.getSessionId(), request.optString("session_id"));
        if (field != null) {
            // optString gives an empty string for a missing key, so an unsent field fails here. It
            // turns a number into text, so page 2 matches "2".
            assertEquals(path, value, request.optString(field));
        }
    }

    @Test
    public void unusedCallsSendAndParse() throws Exception {
        // Logging in fills MyApplication.user, whose session id every check expects.
        User user = signUpAndLogIn();
        WebService ws = WebService.getInstance();
        android.content.Context c = MyApplication.THIS;
        check("ws_fit_exercises.php", "mode", "get_categories", () -> ws.getExercises(c));
        check("ws_fit_exercises.php", "mode", "get_categories_unstructured", () -> ws.getExercisesUnstructured(c));
        check("ws_fit_real_time_workouts.php", "page", "2", () -> ws.getLifestyleWorkouts(c, 2));
        check("ws_fit_meal_categories.php", "mode", "get_meal_categories", () -> ws.getMealCategories(c));
        check("ws_fit_feed.php", "id", user.getId(), () -> ws.getHomeFeed(c));
        check("ws_fit_meals.php", "meal_search_keywords", "salad", () -> ws.getRecipes(c, "lunch", new IDNameObject("m1", "Bowls"), "salad", true));
        // This is the same call with a blank keyword; this time the category id m1 is what gets
        // checked.
        check("ws_fit_meals.php", "meal_category", "m1", () -> ws.getRecipes(c, "lunch", new IDNameObject("m1", "Bowls"), " ", true));
        check("ws_fit_food_data.php", "id", user.getId(), () -> ws.getFoodData(c));
        check("ws_fit_request_meal.php", "meal_id", "42", () -> ws.getRecipeDetails(c, "42"));
        check("ws_fit_meals.php", "mode", "get_meal_plan", () -> ws.getMealPlan(c));
        check("ws_fit_exercises.php", "filter_category_id", "7", () -> ws.searchExercisesByCategory(c, "7"));
        check("ws_fit_exercises.php", "target_exercise_id", "9", () -> ws.getExerciseDetails(c, "9"));

        JSONObject retrieved = ws.retrieveUser(c, user);
        assertEquals(user.getEmail(), retrieved.getJSONObject("loginData").getString("email"));

        Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        JSONObject fields = new JSONObject().put("id", user.getId()).put("caption", "hello");
        // The 2x2 bitmap goes in both as the photo and as the one-item list, and the body check
        // expects parts named photo and signature_0 next to the caption field.
        String reply = ws.requestMultipartString(c, server.getBaseUrl() + "ws_fit_upload.php", fields, fields.toString(), photo, Collections.singletonList(photo));
        // Defaulting to -1 makes a reply without responseCode fail instead of passing as 0.
        assertEquals(0, new JSONObject(reply).optInt("responseCode", -1));
        String body = server.lastRequest("ws_fit_upload.php").getString("multipart_body");
        assertTrue(body.contains("name=\"caption\"") && body.contains("name=\"photo\"") && body.contains("name=\"signature_0\""));

        File file = new File(c.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "file content".getBytes());
        reply = ws.requestMultipartStringWithUri(c, server.getBaseUrl() + "ws_fit_upload.php", fields, Uri.fromFile(file), "document");
        assertEquals(0, new JSONObject(reply).optInt("responseCode", -1));
        body = server.lastRequest("ws_fit_upload.php").getString("multipart_body");
        assertTrue(body.contains("filename=\"note.txt\"") && body.contains("file content"));
    }
}
