/*
 * Wraps the app's HTTP backend. Each public endpoint method fills a JSONObject with request
 * fields, in most cases the signed-in user's id and session_id read from MyApplication.user, and
 * passes it to one of the private transport helpers. Most reads go through getRequest, which turns
 * every key into a URL query parameter on a GET. Login, sign-up, profile update, reactions,
 * password requests, token upload and the meal plan instead POST the JSON text as the body. The
 * helpers join the path to BASE_URL and run the call synchronously on one shared OkHttpClient with
 * a disk cache, so the calling thread waits for the reply. They return the parsed object or the
 * raw body text, or null when building, sending or parsing fails; getInstance must create the
 * object so that setup has built the client first.
 */
package com.drarito.loveislandfitness.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.model.AfterSunItemReaction;
import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.model.WorkoutCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService
{
	/**
	 * Content type given to the JSON text bodies that postString sends.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Paths are appended by plain concatenation, so this base must keep its trailing slash:
	 * "ws_fit_feed.php" becomes ".../v2/ws_fit_feed.php". The system property webservice.base_url,
	 * when given, points it at another server.
	 */
	private static String BASE_URL = System.getProperty("webservice.base_url", "https://www.fitness-app.example/webservices/v2/");

	/**
	 * Created once by getInstance; every public call goes through this one object and its client.
	 */
	private static WebService instance;
	/**
	 * Assigned only by setup and null before it; a request made earlier throws inside a try block,
	 * so the caller just gets null back.
	 */
	private OkHttpClient client;

	/**
	 * Private, so the only way to get an instance is getInstance, which also runs setup.
	 */
	private WebService()
	{

	}

	/**
	 * Needs no session fields, since the user is not signed in yet; sends email, password and the
	 * stored registration token as a POST body and returns the parsed reply, or null.
	 */
	public JSONObject login(Context cont, String email, String password)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("email", email);
			json.put("password", password);
		}
		catch (Exception e)
		{
			// With literal keys and String values, put has nothing to reject, so this branch
			// guards the pattern more than the data.
			return ret;
		}

		// Added after the required fields; addFirebaseToken swallows its own errors, so a missing
		// token never stops the login request.
		addFirebaseToken(cont, json);

		ret = postJSONForPath(cont, "ws_user_login.php", json);

		return ret;
	}

	/**
	 * Posts to the same endpoint that getAfterSunItems reads with a GET; the mode field
	 * add_reaction selects the write action.
	 */
	public JSONObject postReaction(Context cont, AfterSunItem item, AfterSunItemReaction reaction)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			// If MyApplication.user is null, the NullPointerException lands in the catch below and
			// the method returns null without sending anything.
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			json.put("blog_post_id", item.id);
			json.put("reaction_id", reaction.id);

			json.put("mode", "add_reaction");
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = postJSONForPath(cont, "ws_fit_blog_posts.php", json);

		return ret;
	}

	/**
	 * Sends only the email and mode request_code, with no session fields, so it works while signed
	 * out.
	 */
	public JSONObject forgottenPassword(Context cont, String email)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("email", email);
			json.put("mode", "request_code");
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = postJSONForPath(cont, "ws_forgot_password.php", json);

		return ret;
	}

	/**
	 * Sends the whole profile from the given user as a JSON POST, plus the registration token, and
	 * returns the parsed reply or null.
	 */
	public JSONObject register(Context cont, User user)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			UserInterfaceUtils.getSimpleDateFormat("ddMMyyyy");

			json.put("email", user.getEmail());
			json.put("password", user.getPassword());
			json.put("first_names", user.getFirstName());
			json.put("last_name", user.getLastName());
			json.put("gender", user.getGender());
			json.put("platform", "android");

			// JSONObject.put(String, double) throws JSONException for NaN or infinite numbers, so
			// such a height or weight makes register return null before any request is made.
			json.put("height", user.getHeightDouble());
			json.put("weight", user.getWeightDouble());

			// Each diet flag becomes the string "1" or "0" rather than a JSON boolean; a vegan
			// user, for example, gives diet_vegan "1".
			json.put("diet_vegan", user.isDietVegan() ? "1" : "0");
			json.put("diet_fish", user.isDietFish() ? "1" : "0");
			json.put("diet_nuts", user.isDietNuts() ? "1" : "0");
			json.put("diet_gluten", user.isDietGluten() ? "1" : "0");
			json.put("diet_meat", user.isDietMeat() ? "1" : "0");
			json.put("diet_dairy", user.isDietDairy() ? "1" : "0");
			json.put("diet_fruit", user.isDietFruit() ? "1" : "0");

			json.put("goal", user.getFitnessGoal());
			json.put("exercise_level", user.getFitnessActivity());

			json.put("workout_location", user.getWorkoutLocation());
			json.put("goal", user.getFitnessGoal());
		}
		catch (Exception e)
		{
			return ret;
		}

		addFirebaseToken(cont, json);

		ret = postJSONForPath(cont, "ws_user_signup.php", json);

		return ret;
	}

	/**
	 * Identity comes from the session in MyApplication.user, while every profile value comes from
	 * the user argument, so the argument can be an edited copy.
	 */
	public JSONObject update(Context cont, User user)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			UserInterfaceUtils.getSimpleDateFormat("ddMMyyyy");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			json.put("email", user.getEmail());

			// The password key is sent only when UserInterfaceUtils.isNotBlank accepts it;
			// otherwise it is absent from the body.
			if (UserInterfaceUtils.isNotBlank(user.getPassword()))
			{
				json.put("password", user.getPassword());
			}

			json.put("first_names", user.getFirstName());
			json.put("last_name", user.getLastName());
			json.put("gender", user.getGender());
			json.put("platform", "android");

			json.put("height", user.getHeightDouble());
			json.put("weight", user.getWeightDouble());

			json.put("diet_vegan", user.isDietVegan() ? "1" : "0");
			json.put("diet_fish", user.isDietFish() ? "1" : "0");
			json.put("diet_nuts", user.isDietNuts() ? "1" : "0");
			json.put("diet_gluten", user.isDietGluten() ? "1" : "0");
			json.put("diet_meat", user.isDietMeat() ? "1" : "0");
			json.put("diet_dairy", user.isDietDairy() ? "1" : "0");
			json.put("diet_fruit", user.isDietFruit() ? "1" : "0");

			json.put("goal", user.getFitnessGoal());
			json.put("exercise_level", user.getFitnessActivity());

			json.put("workout_location", user.getWorkoutLocation());
			json.put("goal", user.getFitnessGoal());
		}
		catch (Exception e)
		{
			return ret;
		}

		addFirebaseToken(cont, json);

		ret = postJSONForPath(cont, "ws_user_update.php", json);

		return ret;
	}

	/**
	 * Posts only id and session_id to the endpoint that update also uses, and returns the parsed
	 * reply.
	 */
	public JSONObject retrieveUser(Context cont, User user)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

		}
		catch (Exception e)
		{
			return ret;
		}

		ret = postJSONForPath(cont, "ws_user_update.php", json);

		return ret;
	}

	/**
	 * Sent as a GET, so mode, id and session_id all travel in the URL query string.
	 */
	public JSONObject getExercises(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_categories");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_exercises.php", json);

		return ret;
	}

	/**
	 * Same endpoint and fields as getExercises; only the mode value differs.
	 */
	public JSONObject getExercisesUnstructured(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_categories_unstructured");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_exercises.php", json);

		return ret;
	}

	/**
	 * Adds each filter only when it is set. For example, page 2, a null category, trainer "7" and
	 * popular true give the query fields page=2, id, session_id, trainer=7 and feed=popular, with
	 * no category key.
	 */
	public JSONObject getRealtimeWorkouts(Context cont, int page, WorkoutCategory category, String trainer, boolean popular)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("page", page);
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			if (category != null)
			{
				json.put("category", category.id);
			}

			if (trainer != null)
			{
				json.put("trainer", trainer);
			}

			if (popular)
			{
				json.put("feed", "popular");
			}
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_real_time_workouts.php", json);

		return ret;
	}

	/**
	 * trainer_id is left out when trainer is null, and the request is still sent.
	 */
	public JSONObject getTrainerDetails(Context cont, String trainer)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			if (trainer != null)
			{
				json.put("trainer_id", trainer);
			}
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_trainers.php", json);

		return ret;
	}

	/**
	 * An empty JSONObject means the URL gets no query string and no session fields, so this works
	 * before sign-in.
	 */
	public JSONObject getIntros(Context cont)
	{
		JSONObject ret = null;

		ret = getJSONForPath(cont, "ws_fit_post_login_slides.php", new JSONObject());

		return ret;
	}

	/**
	 * latest takes precedence over featured: both true gives feed=latest, and both false sends no
	 * feed key. group_id is added only when isNotBlank accepts it.
	 */
	public JSONObject getJDShopProducts(Context cont, int page, boolean latest, boolean featured, String groupId)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("page", page);

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			if (latest)
			{
				json.put("feed", "latest");
			}
			else if (featured)
			{
				json.put("feed", "featured");
			}

			if (UserInterfaceUtils.isNotBlank(groupId))
			{
				json.put("group_id", groupId);
			}
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_products.php", json);

		return ret;
	}

	/**
	 * Same endpoint as getRealtimeWorkouts, with the same fields that method sends when it has no
	 * filters.
	 */
	public JSONObject getLifestyleWorkouts(Context cont, int page)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("page", page);
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_real_time_workouts.php", json);

		return ret;
	}

	/**
	 * A GET carrying mode get_meal_categories plus the session fields.
	 */
	public JSONObject getMealCategories(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_meal_categories");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_meal_categories.php", json);

		return ret;
	}

	/**
	 * Sends only the session fields as query parameters.
	 */
	public JSONObject getHomeFeed(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_feed.php", json);

		return ret;
	}

	/**
	 * A GET carrying mode get_realtime_workout_categories plus the session fields.
	 */
	public JSONObject getRealtimeWorkoutCategories(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_realtime_workout_categories");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_real_time_workout_categories.php", json);

		return ret;
	}

	/**
	 * Returns the raw body text rather than a parsed object, so the caller parses it; null only
	 * when the request throws.
	 */
	public String getAfterSunItems(Context cont, int page, IDNameObject category)
	{
		String ret = null;

		JSONObject json = new JSONObject();

		try
		{
			// Stored as a string, but getRequest stringifies every value anyway, so the URL is the
			// same as with an int.
			json.put("page", page + "");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			if (category != null)
			{
				json.put("category", category.getId());
			}
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getStringForPath(cont, "ws_fit_blog_posts.php", json);

		return ret;
	}


	/**
	 * append the firebase token and send to server
	 */
	public JSONObject sendFirebaseToken(Context cont)
	{
		JSONObject ret = null;

		User user = MyApplication.user;

		// With no signed-in user it returns null at once and sends nothing.
		if (user == null)
		{
			return ret;
		}

		JSONObject json = new JSONObject();

		try
		{
			UserInterfaceUtils.getSimpleDateFormat("ddMMyyyy");

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

		}
		catch (Exception e)
		{
			return ret;
		}

		addFirebaseToken(cont, json);

		// Posts only id, session_id and the token to the profile update endpoint.
		ret = postJSONForPath(cont, "ws_user_update.php", json);

		return ret;
	}

	/**
	 * Shared by login, register, update and sendFirebaseToken. If DataManager or put throws, the
	 * request goes out without the token.
	 */
	private void addFirebaseToken(Context cont, JSONObject json)
	{
		try
		{
			String firebaseToken = DataManager.getSharedInstance(cont).getFirebaseToken();
			// On Android's org.json, putting a null value removes the key, so an unset token
			// leaves firebase_registration_token out entirely.
			json.put("firebase_registration_token", firebaseToken);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Sends at most one filter, in order of priority: keywords, then recipe category, then
	 * popular. For example, keywords "soup" together with a category sends only
	 * meal_search_keywords.
	 */
	public JSONObject getRecipes(Context cont, String mealCategory, IDNameObject recipeCategory, String keywords, boolean popular)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_all_meals");
			json.put("meal_type", mealCategory);

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());

			if (UserInterfaceUtils.isNotBlank(keywords))
			{
				json.put("meal_search_keywords", keywords);
			}
			else if (recipeCategory != null)
			{
				json.put("meal_category", recipeCategory.getId());
			}
			else if (popular)
			{
				json.put("popular_only", 1);
			}
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_meals.php", json);

		return ret;
	}

	/**
	 * Returns the unparsed body text, like getAfterSunItems.
	 */
	public String getFoodData(Context cont)
	{
		String ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getStringForPath(cont, "ws_fit_food_data.php", json);

		return ret;
	}

	/**
	 * The mealId argument travels as the meal_id query parameter.
	 */
	public JSONObject getRecipeDetails(Context cont, String mealId)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("meal_id", mealId);
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_request_meal.php", json);

		return ret;
	}

	/**
	 * Uses POST on the same endpoint that getRecipes reads with a GET; mode get_meal_plan selects
	 * the action.
	 */
	public JSONObject getMealPlan(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_meal_plan");
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = postJSONForPath(cont, "ws_fit_meals.php", json);

		return ret;
	}

	/**
	 * Takes the help id before the Context, unlike the other methods.
	 */
	public JSONObject getHelp(String helpId, Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("help_id", helpId);

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_help.php", json);

		return ret;
	}

	/**
	 * frameHeight is passed through as the frame_height query parameter.
	 */
	public JSONObject getSpotify(Context cont, int frameHeight)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("frame_height", frameHeight);

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_spotify.php", json);

		return ret;
	}

	/**
	 * categoryId travels as filter_category_id under mode search_exercises.
	 */
	public JSONObject searchExercisesByCategory(Context cont, String categoryId)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "search_exercises");
			json.put("filter_category_id", categoryId);

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_exercises.php", json);

		return ret;
	}

	/**
	 * The argument is sent as target_exercise_id under mode get_exercises.
	 */
	public JSONObject getExerciseDetails(Context cont, String categoryId)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("mode", "get_exercises");
			json.put("target_exercise_id", categoryId);

			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_exercises.php", json);

		return ret;
	}

	/**
	 * Sends only the session fields as query parameters.
	 */
	public JSONObject getMOTD(Context cont)
	{
		JSONObject ret = null;

		JSONObject json = new JSONObject();

		try
		{
			json.put("id", MyApplication.user.getId());
			json.put("session_id", MyApplication.user.getSessionId());
		}
		catch (Exception e)
		{
			return ret;
		}

		ret = getJSONForPath(cont, "ws_fit_motd.php", json);

		return ret;
	}

	/**
	 * Builds a GET through getRequest and reads the whole body as text, without checking the
	 * status code. The response is returned only if that text parses as a JSON object; otherwise
	 * the result is null. GET replies can come from the client's disk cache if the server's cache
	 * headers allow it.
	 */
	private JSONObject getJSONForPath(Context cont, String path, JSONObject json)
	{
		JSONObject ret = null;

		String url = BASE_URL + path;

		String responseString = null;

		try
		{
			Request request = getRequest(url, json);
			Response response = client.newCall(request).execute();
			responseString = response.body().string();
		}
		catch (Exception e)
		{
			// After a network failure responseString stays null; new JSONObject(null) then throws,
			// and the next catch leaves ret null.
			e.printStackTrace();
		}

		try
		{
			ret = new JSONObject(responseString);
		}
		catch (Exception e)
		{

		}

		return ret;
	}

	/**
	 * Returns the body text as it is, whatever the status code; null only when building or
	 * executing the request throws.
	 */
	private String getStringForPath(Context cont, String path, JSONObject json)
	{
		String ret = null;

		String url = BASE_URL + path;

		try
		{
			Request request = getRequest(url, json);
			Response response = client.newCall(request).execute();
			ret = response.body().string();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Every key of par becomes one query parameter whose value is toString() of the stored value,
	 * so numbers appear as digits and nested objects as their JSON text. If url cannot be parsed,
	 * HttpUrl.parse returns null and the next call throws to the caller.
	 */
	public Request getRequest(String url, JSONObject par)
	{
		HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

		if (par != null)
		{
			// add parameters
			Iterator<String> iterator = par.keys();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				try
				{
					// addQueryParameter percent-encodes the key and value, so keywords such as
					// "chicken curry" arrive intact.
					builder.addQueryParameter(key, par.get(key).toString());
				}
				catch (JSONException e)
				{
					// A key that fails here is skipped, and the request is still built with the
					// rest.
					e.printStackTrace();
				}
			}
		}

		Request request = new Request.Builder()
				.url(builder.build())
				.get()
				.build();

		return request;
	}

	/**
	 * Sends the JSON text through postString and parses the reply; a null or non-object reply
	 * gives null.
	 */
	private JSONObject postJSONForPath(Context cont, String path, JSONObject json)
	{
		JSONObject ret = null;

		String url = BASE_URL + path;

		String responseString = postString(cont, url, json.toString());

		try
		{
			ret = new JSONObject(responseString);
		}
		catch (Exception e)
		{

		}

		return ret;
	}

	/**
	 * OkHttp does not cache POST responses, so these calls always reach the network. Returns the
	 * body text, or null when the call throws.
	 */
	public String postString(Context ctx, String url, String jsonString)
	{
		String responseString = null;

		try
		{
			RequestBody body = RequestBody.create(JSON, jsonString);
			Request request = new Request.Builder()
					.url(url)
					.post(body)
					.build();

			Response response = client.newCall(request).execute();

			responseString = response.body().string();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return responseString;
	}

	/**
	 * Builds the instance and its client lazily, once: OkHttp allows one cache per directory, and
	 * requests run on several threads at once.
	 */
	public static synchronized WebService getInstance()
	{
		if (instance == null)
		{
			instance = new WebService();
			instance.setup();
		}

		return instance;
	}

	/**
	 * If the client is missing or evictAll fails, the exception is printed and the cache is left
	 * as it is.
	 */
	public void clearCache()
	{
		Cache cache = null;
		try
		{
			cache = client.cache();
			cache.evictAll();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Depends on MyApplication.THIS already being set, because the cache directory sits under the
	 * app's cache dir. Each call builds a new client over the same directory.
	 */
	public void setup()
	{
		// 10 * 1024 * 1024 = 10,485,760 bytes, the upper bound OkHttp keeps on disk before it
		// evicts entries.
		long SIZE_OF_CACHE = 10 * 1024 * 1024;

		File httpCacheDirectory = new File(MyApplication.THIS.getCacheDir(), "http-cache");
		Cache cache = new Cache(httpCacheDirectory, SIZE_OF_CACHE);
		client = new OkHttpClient.Builder()
				.cache(cache)
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Wraps requestMultipartString with the base URL and parses the reply; null if the reply is
	 * not a JSON object.
	 */
	private JSONObject getDictionaryForPathMultipart(Context cont, String path, JSONObject json, Bitmap photo, List<Bitmap> images)
	{
		JSONObject ret = null;

		String url = BASE_URL + path;

		String responseString = requestMultipartString(cont, url, json, json.toString(), photo, images);

		try
		{
			ret = new JSONObject(responseString);
		}
		catch (Exception e)
		{

		}

		return ret;
	}

	/**
	 * Same as the method above, but for a single file taken from a Uri and sent under the given
	 * form key.
	 */
	private JSONObject getDictionaryForPathMultipartWithUri(Context cont, String path, JSONObject json, String key, Uri resourceUri)
	{
		JSONObject ret = null;

		String url = BASE_URL + path;

		String responseString = requestMultipartStringWithUri(cont, url, json, resourceUri, key);

		try
		{
			ret = new JSONObject(responseString);
		}
		catch (Exception e)
		{

		}

		return ret;
	}

	/**
	 * Type given to the photo and signature parts, whose bytes come from getBytesFromBitmap.
	 */
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	/**
	 * Fallback type for a Uri file whose MIME type cannot be turned into a MediaType.
	 */
	private static final MediaType MEDIA_TYPE_ALL = MediaType.parse("*/*");

	/**
	 * Builds a multipart form. Each JSON key becomes a text part, the photo becomes a part named
	 * "photo", and each signature becomes a part named signature_0, signature_1 and so on, in list
	 * order. Returns the body text, or null if the call throws.
	 */
	public String requestMultipartString(Context cont, String url, JSONObject parms, String jsonString, Bitmap photo, List<Bitmap> signatures)
	{
		String responseString = null;

		try
		{
			MultipartBody.Builder builder = new MultipartBody.Builder()
					.setType(MultipartBody.FORM);

			try
			{
				// add parameters
				Iterator<String> iterator = parms.keys();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					// getString turns numbers into text. If it throws partway through, the keys
					// after that point are dropped, but the request is still sent.
					builder.addFormDataPart(key, parms.getString(key));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (photo != null)
			{
				builder.addFormDataPart("photo", "photo", RequestBody.create(MEDIA_TYPE_PNG, getBytesFromBitmap(photo)));
			}

			if (signatures != null)
			{
				int index = 0;
				for (Bitmap sig : signatures)
				{
					builder.addFormDataPart("signature_" + index, "signature_" + index + ".jpeg", RequestBody.create(MEDIA_TYPE_PNG, getBytesFromBitmap(sig)));
					index++;
				}
			}

			RequestBody requestBody = builder.build();

			Request request = new Request.Builder()
					.url(url)
					.post(requestBody)
					.build();

			Response response = client.newCall(request).execute();

			responseString = response.body().string();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return responseString;
	}

	/**
	 * Sends the JSON fields as text parts and the Uri's bytes as one file part under key, with the
	 * file name from getFileName. Returns the body text, or null if the call throws.
	 */
	public String requestMultipartStringWithUri(Context cont, String url, JSONObject parms, Uri resourceUri, String key)
	{
		String responseString = null;

		try
		{
			MultipartBody.Builder builder = new MultipartBody.Builder()
					.setType(MultipartBody.FORM);

			try
			{
				// add parameters
				Iterator<String> iterator = parms.keys();
				while (iterator.hasNext())
				{
					String k = iterator.next();
					builder.addFormDataPart(k, parms.getString(k));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (resourceUri != null)
			{
				try
				{
					String mimeType = getMimeType(cont, resourceUri);
					MediaType resourceMediaType = MediaType.parse(mimeType);
					builder.addFormDataPart(key, getFileName(cont, resourceUri), RequestBody.create(resourceMediaType, readBytes(cont, resourceUri)));
				}
				catch (Exception ee)
				{
					builder.addFormDataPart(key, getFileName(cont, resourceUri), RequestBody.create(MEDIA_TYPE_ALL, readBytes(cont, resourceUri)));
				}
			}

			RequestBody requestBody = builder.build();

			Request request = new Request.Builder()
					.url(url)
					.post(requestBody)
					.build();

			Response response = client.newCall(request).execute();

			responseString = response.body().string();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return responseString;
	}

	public String getMimeType(Context cont, Uri uri)
	{
		String mimeType = null;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))
		{
			mimeType = cont.getContentResolver().getType(uri);
		}
		else
		{
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			// getFileExtensionFromUrl returns an empty string when there is no extension, and the
			// lookup then yields null.
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		}

		return mimeType;
	}

	/**
	 * Prefers the display name a content provider reports, and otherwise falls back to the last
	 * path segment. For example, /storage/emulated/0/DCIM/img_1.png gives img_1.png.
	 */
	public String getFileName(Context cont, Uri uri)
	{
		String result = null;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))
		{
			Cursor cursor = cont.getContentResolver().query(uri, null, null, null, null);
			try
			{
				if (cursor != null && cursor.moveToFirst())
				{
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			}
			finally
			{
				// Closed in finally, so the cursor is released even when reading the column
				// throws.
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		if (result == null)
		{
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1)
			{
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	/**
	 * Encodes the bitmap as PNG in memory. PNG is lossless, so Bitmap.compress ignores the quality
	 * value 90.
	 */
	public byte[] getBytesFromBitmap(Bitmap bitmap)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	/**
	 * Reads the whole stream into memory, and try-with-resources closes it even when read throws.
	 * A 2,500-byte file, for example, arrives in chunks of 1024, 1024 and 452 bytes.
	 */
	public byte[] readBytes(Context cont, Uri uri) throws IOException
	{
		try (InputStream inputStream = cont.getContentResolver().openInputStream(uri))
		{
			// this dynamically extends to take the bytes you read
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			// this is storage overwritten on each iteration with bytes
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			// we need to know how may bytes were read to write them to the
			// byteBuffer
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1)
			{
				byteBuffer.write(buffer, 0, len);
			}

			// and then we can return your byte array.
			return byteBuffer.toByteArray();
		}
	}

}
