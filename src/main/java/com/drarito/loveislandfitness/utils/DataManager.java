/*
 * Caches the app's content and user state in one lazily created instance: workout lists,
 * categories, equipment, favourites, trainers, blog-style items, intros, a playlist, a
 * subscription expiry and a messaging token. On construction each field is restored from a
 * serialized file named by its matching key string, and it falls back to an empty list or null.
 * The update methods call WebService on a new background thread. They then switch to the calling
 * activity's UI thread to parse the JSON, replace the field, persist it and notify the activity if
 * it implements DataManagerDelegate. The mutators for favourites, completed workouts, equipment,
 * expiry and token also write to storage as soon as they change the field.
 */
package com.drarito.loveislandfitness.utils;

import android.app.Activity;
import android.content.Context;

import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.model.AfterSunTrack;
import com.drarito.loveislandfitness.model.ExerciseEquipment;
import com.drarito.loveislandfitness.model.IntroSection;
import com.drarito.loveislandfitness.model.JDShopProduct;
import com.drarito.loveislandfitness.model.LoveIslandTrainer;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.SpotifyPlaylist;
import com.drarito.loveislandfitness.model.WorkoutCategory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {

  /**
   * Shared formatter using the pattern two-digit day, full month name, four-digit year;
   * SimpleDateFormat is not thread-safe, so use it from one thread at a time.
   */
  public static SimpleDateFormat WEEK_FORMATTER = UserInterfaceUtils.getSimpleDateFormat("dd MMMM yyyy");
  /**
   * Created on the first getSharedInstance call and kept for the life of the process.
   */
  private static DataManager sharedInstance = null;

  private DataManager(Context context) {
    setup(context);
  }

  /**
   * Only the first call's context is used, and only to restore state in setup; the context is not
   * kept, and later calls return the same instance whatever context they pass.
   */
  public static DataManager getSharedInstance(Context context) {
    if (DataManager.sharedInstance == null) {
      DataManager.sharedInstance = new DataManager(context);
    }
    return DataManager.sharedInstance;
  }

  /**
   * Replaces the whole list and writes it to storage at once, so the cached file always matches
   * the last list set here.
   */
  public void setEquipment(Context context, List<ExerciseEquipment> equipment) {
    this.equipment = equipment;
    this.saveEquipment(context);
  }

  /**
   * Writes the current in-memory equipment list; callers that change the list in place must call
   * this for the change to survive a restart.
   */
  public void saveEquipment(Context context) {
    StorageUtils.storeObject(context, (Serializable) this.equipment, EQUIPMENT_KEY);
  }

  /**
   * Result order follows ids, not the equipment list, and every match is added. For example, ids
   * ["b","a","b"] against equipment [a,b] gives [b,a,b]. A null ids list gives an empty result.
   */
  public List<ExerciseEquipment> getEquipmentByIds(List<String> ids) {
    List<ExerciseEquipment> result = new ArrayList<>();
    if (ids != null) {
      for (String id : ids) {
        for (ExerciseEquipment equipment : this.equipment) {
          // Null ids are skipped, and an equipment item with a null id never matches.
          if (id != null && id.equals(equipment.id)) {
            result.add(equipment);
          }
        }
      }
    }
    return result;
  }

  /**
   * Only clears the static lastUpdated; the workout lists and their stored files are left as they
   * are.
   */
  public void resetWorkouts(Context context) {
    lastUpdated = null;
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // Variables
  //
  ////////////////////////////////////////////////////////////////////////////////

  public static boolean USE_LOCAL_CACHE_CONTROL = false;
  /**
   * These date and flag fields are static, so they are shared by all callers and are not written
   * to storage.
   */
  public static Date lastUpdated = null;
  public static Date lastUpdatedProfile = null;
  public static boolean loading;

  /**
   * Each key string below is the file name that StorageUtils uses for the paired field, and setup
   * reads the field back from the same name.
   */
  public String COMPLETED_WORKOUTS_KEY = "completedWorkouts";
  /**
   * Ids of completed realtime workouts. completeRealtimeWorkout keeps the most recently completed
   * id at the end.
   */
  public List<String> completedWorkouts = new ArrayList<String>();

  public String WORKOUTS_KEY = "workouts";
  public List<LoveIslandWorkout> workouts = new ArrayList<>();

  public String POPULAR_WORKOUTS_KEY = "popularWorkouts";
  public List<LoveIslandWorkout> popularWorkouts = new ArrayList<>();

  public String WORKOUT_CATEGORIES_KEY = "workoutCategories";
  public List<WorkoutCategory> workoutCategories = new ArrayList<>();

  public String EQUIPMENT_KEY = "equipment";
  public List<ExerciseEquipment> equipment = new ArrayList<>();

  public String FAVOURITE_WORKOUTS_KEY = "favouriteWorkouts";
  public List<LoveIslandWorkout> favouriteWorkouts = new ArrayList<>();

  public String TRAINERS_KEY = "trainers";
  public List<LoveIslandTrainer> trainers = new ArrayList<>();

  public String AFTER_SUN_ITEMS_KEY = "afterSunItems";
  public List<AfterSunItem> afterSunItems = new ArrayList<>();

  public String AFTER_SUN_TRACKS_KEY = "afterSunTracks";
  public List<AfterSunTrack> afterSunTracks = new ArrayList<>();

  public String JD_SHOP_PRODUCTS_KEY = "jdShopProducts";
  public List<JDShopProduct> jdShopProducts = new ArrayList<>();

  public String SPOTIFY_PLAYLIST_KEY = "spotifyPlaylist";
  /**
   * Stays null until a playlist has been fetched successfully or restored from storage.
   */
  public SpotifyPlaylist spotifyPlaylist;

  public String INTROS_KEY = "intros";
  /**
   * Has no initializer, but setup always assigns it, using an empty list when nothing usable is
   * stored.
   */
  public List<IntroSection> intros;

  private String FIREBASE_TOKEN_KEY = "firebaseToken";
  /**
   * Null until setFirebaseToken is called or a stored token is restored.
   */
  private String firebaseToken;

  private String EXPIRY_DATE_KEY = "expiryDate";
  /**
   * Null when no expiry has been stored.
   */
  private Date expiryDate;
  /**
   * Holds the raw text of the last after-sun response. It is not persisted, so the first response
   * after the process starts always counts as new.
   */
  private String lastAfterSunString = "";

  ////////////////////////////////////////////////////////////////////////////////
  //
  // Setup
  //
  ////////////////////////////////////////////////////////////////////////////////

  private void setup(Context context) {
    // Each read stands on its own, so their order does not matter, and a missing, unreadable or
    // wrongly typed file yields the default given here.
    this.completedWorkouts = this.getListFromStorage(context, String.class, this.COMPLETED_WORKOUTS_KEY, new ArrayList<String>());
    this.workouts = this.getListFromStorage(context, LoveIslandWorkout.class, this.WORKOUTS_KEY, new ArrayList<LoveIslandWorkout>());
    this.popularWorkouts = this.getListFromStorage(context, LoveIslandWorkout.class, this.POPULAR_WORKOUTS_KEY, new ArrayList<LoveIslandWorkout>());
    this.workoutCategories = this.getListFromStorage(context, WorkoutCategory.class, this.WORKOUT_CATEGORIES_KEY, new ArrayList<WorkoutCategory>());
    this.favouriteWorkouts = this.getListFromStorage(context, LoveIslandWorkout.class, this.FAVOURITE_WORKOUTS_KEY, new ArrayList<LoveIslandWorkout>());
    this.trainers = this.getListFromStorage(context, LoveIslandTrainer.class, this.TRAINERS_KEY, new ArrayList<LoveIslandTrainer>());
    this.equipment = this.getListFromStorage(context, ExerciseEquipment.class, this.EQUIPMENT_KEY, new ArrayList<ExerciseEquipment>());
    this.afterSunItems = this.getListFromStorage(context, AfterSunItem.class, this.AFTER_SUN_ITEMS_KEY, new ArrayList<AfterSunItem>());
    this.afterSunTracks = this.getListFromStorage(context, AfterSunTrack.class, this.AFTER_SUN_TRACKS_KEY, new ArrayList<AfterSunTrack>());
    this.jdShopProducts = this.getListFromStorage(context, JDShopProduct.class, this.JD_SHOP_PRODUCTS_KEY, new ArrayList<JDShopProduct>());
    this.intros = this.getListFromStorage(context, IntroSection.class, this.INTROS_KEY, new ArrayList<IntroSection>());

    // The playlist defaults to null rather than to an empty object when nothing matching is
    // stored.
    this.spotifyPlaylist = this.getFromStorage(context, SpotifyPlaylist.class, this.SPOTIFY_PLAYLIST_KEY, null);

    // These two are cast without a type check; retrieveObject returns null for a missing file,
    // which leaves the field null.
    this.expiryDate = (Date) StorageUtils.retrieveObject(context, this.EXPIRY_DATE_KEY);

    this.firebaseToken = (String) StorageUtils.retrieveObject(context, this.FIREBASE_TOKEN_KEY);
  }

  /**
   * Returns the stored object only when it is non-null and an instance of cls; otherwise it
   * returns defaultValue.
   */
  private <T> T getFromStorage(Context context, Class <T> cls, String key, T defaultValue) {
    Serializable storageObject = StorageUtils.retrieveObject(context, key);
    if (storageObject != null && cls.isInstance(storageObject)) {
      return (T) storageObject;
    }
    return defaultValue;
  }

  /**
   * The returned list is the deserialized object itself, so later add and remove calls change the
   * list that the next storeObject writes.
   */
  private <T> List<T> getListFromStorage(Context context, Class <T> cls, String key, List<T> defaultValue) {
    Serializable storageObject = StorageUtils.retrieveObject(context, key);
    if (storageObject != null && storageObject instanceof List) {
      List storageList = (List) storageObject;
      // Only the first element is type-checked, and an empty stored list is accepted as it is. For
      // example, a stored list of Strings under the workouts key fails the check and the default
      // is used.
      if (storageList.isEmpty() || cls.isInstance(storageList.get(0))) {
        return (List<T>) storageList;
      }
    }
    return defaultValue;
  }

  /**
   * Persisting null is allowed; it is read back as null, so getExpiry also returns null after a
   * restart.
   */
  public void setExpiry(Context context, Date expiry) {
    this.expiryDate = expiry;
    StorageUtils.storeObject(context, expiry, this.EXPIRY_DATE_KEY);
  }

  public Date getExpiry() {
    return this.expiryDate;
  }

  /**
   * Removing the id before adding it moves an id that is already present to the end instead of
   * duplicating it. For example, [a,b,c] with a completed becomes [b,c,a].
   */
  public void completeRealtimeWorkout(Context context, String workoutId) {
    this.completedWorkouts.remove(workoutId);
    this.completedWorkouts.add(workoutId);
    StorageUtils.storeObject(context, (Serializable) this.completedWorkouts, this.COMPLETED_WORKOUTS_KEY);
  }


  /**
   * Adds the workout if no favourite has a matching id and removes the first match otherwise, then
   * persists the whole list. The stored entry is the workout object passed in.
   */
  public void toggleFavourite(Context context, LoveIslandWorkout workout) {
    int workoutIndex = -1;
    for (int i = 0; i < this.favouriteWorkouts.size(); i ++) {
      LoveIslandWorkout currentWorkout = this.favouriteWorkouts.get(i);
      // Ids are compared ignoring case, so "ABC" and "abc" count as the same workout here and in
      // isFavourite.
      if (currentWorkout.id.equalsIgnoreCase(workout.id)) {
        workoutIndex = i;
        break;
      }
    }
    if (workoutIndex < 0) {
      this.favouriteWorkouts.add(workout);
    } else {
      this.favouriteWorkouts.remove(workoutIndex);
    }
    StorageUtils.storeObject(context, (Serializable) this.favouriteWorkouts, this.FAVOURITE_WORKOUTS_KEY);
  }

  /**
   * Uses the same case-insensitive id match as toggleFavourite, so the two always agree on what
   * counts as a favourite.
   */
  public boolean isFavourite(LoveIslandWorkout workout) {
    boolean isFavourite = false;
    for (int i = 0; i < this.favouriteWorkouts.size(); i ++) {
      LoveIslandWorkout currentWorkout = this.favouriteWorkouts.get(i);
      if (currentWorkout.id.equalsIgnoreCase(workout.id)) {
        isFavourite = true;
        break;
      }
    }
    return isFavourite;
  }

  /**
   * Matching here uses contains and equals, so it is case-sensitive, unlike favourites. A toggle
   * adds a missing id or removes one that is present, then persists the list.
   */
  public void toggleRealtimeWorkout(Context context, String workoutId) {
    if (this.completedWorkouts.contains(workoutId)) {
      this.completedWorkouts.remove(workoutId);
    } else {
      this.completedWorkouts.add(workoutId);
    }
    StorageUtils.storeObject(context, (Serializable) this.completedWorkouts, this.COMPLETED_WORKOUTS_KEY);
  }

  /**
   * Reads only the in-memory list, which setup filled from storage.
   */
  public boolean isRealtimeWorkoutComplete(String workoutId) {
    return this.completedWorkouts.contains(workoutId);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // Update data
  //
  ////////////////////////////////////////////////////////////////////////////////

  public void updateWorkouts(final Activity activity) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // The network call runs off the UI thread; its result is then posted with runOnUiThread,
        // so the fields are replaced and the delegate is called on the main thread.
        final JSONObject results = WebService.getInstance().getRealtimeWorkouts(activity, 1, null, null, false);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A null result leaves the cached workouts, equipment and their files untouched and
            // skips the delegate.
            if (results != null) {
              List<LoveIslandWorkout> newWorkouts = new ArrayList<LoveIslandWorkout>();
              // Any responseCode other than 1 also leaves the cache as it is and sends no
              // callback.
              if (results.optInt("responseCode") == 1) {
                JSONArray jsonWorkouts = results.optJSONArray("realtime_workouts");
                for (int i = 0; i < jsonWorkouts.length(); i++) {
                  // An entry that fails to parse is skipped and the rest are kept; for example,
                  // five entries with one bad entry yield four workouts.
                  try {
                    JSONObject jsonWorkout = jsonWorkouts.getJSONObject(i);
                    LoveIslandWorkout newWorkout = new LoveIslandWorkout(jsonWorkout);
                    newWorkouts.add(newWorkout);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }

                List<ExerciseEquipment> equipment = new ArrayList<ExerciseEquipment>();
                JSONArray jsonEquipment = results.optJSONArray("all_equipment");
                for (int i = 0; i < jsonEquipment.length(); i++) {
                  try {
                    JSONObject jsonEquip = jsonEquipment.getJSONObject(i);
                    ExerciseEquipment newEquip = new ExerciseEquipment(jsonEquip);
                    equipment.add(newEquip);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                // Equipment from the same response is replaced and saved before the workouts.
                // getSharedInstance returns this same instance because it already exists.
                DataManager.getSharedInstance(activity).setEquipment(activity, equipment);

                // The list is replaced wholesale rather than merged, and the result is persisted
                // so setup restores it on the next launch.
                DataManager.this.workouts = newWorkouts;
                StorageUtils.storeObject(activity, (Serializable) DataManager.this.workouts, DataManager.this.WORKOUTS_KEY);
                // Update the UI
                if (activity instanceof DataManagerDelegate) {
                  ((DataManagerDelegate)activity).updated(DataManager.this);
                }
              }
            }
          }
        });
      }
    })).start();
  }

  public void updatePopularWorkouts(final Activity activity) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // The call matches updateWorkouts except for true as the last argument. The result goes
        // only into popularWorkouts, and equipment is not touched.
        final JSONObject results = WebService.getInstance().getRealtimeWorkouts(activity, 1, null, null, true);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (results != null) {
              List<LoveIslandWorkout> newPopularWorkouts = new ArrayList<LoveIslandWorkout>();
              if (results.optInt("responseCode") == 1) {
                JSONArray jsonWorkouts = results.optJSONArray("realtime_workouts");
                for (int i = 0; i < jsonWorkouts.length(); i++) {
                  try {
                    JSONObject jsonWorkout = jsonWorkouts.getJSONObject(i);
                    LoveIslandWorkout newWorkout = new LoveIslandWorkout(jsonWorkout);
                    newPopularWorkouts.add(newWorkout);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                DataManager.this.popularWorkouts = newPopularWorkouts;
                StorageUtils.storeObject(activity, (Serializable) DataManager.this.popularWorkouts, DataManager.this.POPULAR_WORKOUTS_KEY);
                // Update the UI
                if (activity instanceof DataManagerDelegate) {
                  ((DataManagerDelegate)activity).updated(DataManager.this);
                }
              }
            }
          }
        });
      }
    })).start();
  }

  public void updateWorkoutCategories(final Activity activity) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // Follows the same fetch, replace, persist and notify path as updateWorkouts, reading the
        // realtime_workout_categories array.
        final JSONObject results = WebService.getInstance().getRealtimeWorkoutCategories(activity);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (results != null) {
              List<WorkoutCategory> newWorkoutCategories = new ArrayList<WorkoutCategory>();
              if (results.optInt("responseCode") == 1) {
                JSONArray jsonWorkoutCategories = results.optJSONArray("realtime_workout_categories");
                for (int i = 0; i < jsonWorkoutCategories.length(); i++) {
                  try {
                    JSONObject jsonWorkoutCategory = jsonWorkoutCategories.getJSONObject(i);
                    WorkoutCategory newCategory = new WorkoutCategory(jsonWorkoutCategory);
                    newWorkoutCategories.add(newCategory);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                DataManager.this.workoutCategories = newWorkoutCategories;
                StorageUtils.storeObject(activity, (Serializable) DataManager.this.workoutCategories, DataManager.this.WORKOUT_CATEGORIES_KEY);
                // Update the UI
                if (activity instanceof DataManagerDelegate) {
                  ((DataManagerDelegate)activity).updated(DataManager.this);
                }
              }
            }
          }
        });
      }
    })).start();
  }

  public void updateTrainers(final Activity activity) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // Trainers are read from the trainers array, and on success the whole list is replaced.
        final JSONObject results = WebService.getInstance().getTrainerDetails(activity, null);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (results != null) {
              List<LoveIslandTrainer> newTrainers = new ArrayList<LoveIslandTrainer>();
              if (results.optInt("responseCode") == 1) {
                JSONArray jsonTrainers = results.optJSONArray("trainers");
                for (int i = 0; i < jsonTrainers.length(); i++) {
                  try {
                    JSONObject jsonTrainer = jsonTrainers.getJSONObject(i);
                    LoveIslandTrainer newTrainer = new LoveIslandTrainer(jsonTrainer);
                    newTrainers.add(newTrainer);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                DataManager.this.trainers = newTrainers;
                StorageUtils.storeObject(activity, (Serializable) DataManager.this.trainers, DataManager.this.TRAINERS_KEY);
                // Update the UI
                if (activity instanceof DataManagerDelegate) {
                  ((DataManagerDelegate)activity).updated(DataManager.this);
                }
              }
            }
          }
        });
      }
    })).start();
  }

  public void updateIntros(final Activity activity) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // Intro slides come from the slides array of this response.
        final JSONObject results = WebService.getInstance().getIntros(activity);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (results != null) {
              List<IntroSection> newIntros = new ArrayList<IntroSection>();
              if (results.optInt("responseCode") == 1) {
                JSONArray jsonIntros = results.optJSONArray("slides");
                for (int i = 0; i < jsonIntros.length(); i++) {
                  try {
                    JSONObject jsonIntro = jsonIntros.getJSONObject(i);
                    IntroSection newIntro = new IntroSection(jsonIntro);
                    newIntros.add(newIntro);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                DataManager.this.intros = newIntros;
                StorageUtils.storeObject(activity, (Serializable) DataManager.this.intros, DataManager.this.INTROS_KEY);
                // Update the UI
                if (activity instanceof DataManagerDelegate) {
                  ((DataManagerDelegate)activity).updated(DataManager.this);
                }
              }
            }
          }
        });
      }
    })).start();
  }

  public void updateAfterSunItems(final Activity activity) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // This call returns raw text rather than a JSONObject, so the text can be compared with
        // the previous response before any parsing work.
        final String resultsString = WebService.getInstance().getAfterSunItems(activity, 1, null);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (resultsString != null) {
              JSONObject jsonResults;
              try {
                // Text that cannot be parsed ends the update silently, and lastAfterSunString
                // keeps its old value.
                jsonResults = new JSONObject(resultsString);
              } catch (Exception e) {
                return;
              }
              // A response identical to the last one skips parsing, storage and the delegate. The
              // comparison is on the whole text, so any difference counts as a change.
              if (!resultsString.equals(DataManager.this.lastAfterSunString)) {
                // This is recorded before responseCode is checked, so a failed response is
                // remembered, and an identical failed response that follows is ignored.
                DataManager.this.lastAfterSunString = resultsString;
                List<AfterSunItem> items = new ArrayList<AfterSunItem>();
                if (jsonResults.optInt("responseCode") == 1) {
                  JSONArray jsonItems = jsonResults.optJSONArray("blog_posts");
                  for (int i = 0; i < jsonItems.length(); i++) {
                    try {
                      JSONObject jsonItem = jsonItems.getJSONObject(i);
                      AfterSunItem newItem = new AfterSunItem(jsonItem);
                      items.add(newItem);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                  DataManager.this.afterSunItems = items;
                  StorageUtils.storeObject(activity, (Serializable) DataManager.this.afterSunItems, DataManager.this.AFTER_SUN_ITEMS_KEY);
                  // Update the UI
                  if (activity instanceof DataManagerDelegate) {
                    ((DataManagerDelegate)activity).updated(DataManager.this);
                  }
                }
              }
            }
          }
        });
      }
    })).start();
  }

  /**
   * frameHeight is the height, in dp, that the playlist's embed is built for. The whole response
   * object is handed to SpotifyPlaylist.
   */
  public void updateSpotifyPlaylist(final Activity activity, final int frameHeight) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        // The frameHeight value is passed straight through to the request.
        final JSONObject results = WebService.getInstance().getSpotify(activity, frameHeight);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (results != null) {
              if (results.optInt("responseCode") == 1) {
                // The whole response is wrapped as the new playlist, and the previous one is
                // replaced only when responseCode is 1.
                DataManager.this.spotifyPlaylist = new SpotifyPlaylist(results);
                // No cast is needed here because SpotifyPlaylist is itself Serializable, as this
                // call requires.
                StorageUtils.storeObject(activity, DataManager.this.spotifyPlaylist, DataManager.this.SPOTIFY_PLAYLIST_KEY);
                // Update the UI
                if (activity instanceof DataManagerDelegate) {
                  ((DataManagerDelegate)activity).updated(DataManager.this);
                }
              }
            }
          }
        });
      }
    })).start();
  }

  /**
   * Keeps the token in memory and in storage, so getFirebaseToken still returns it after a
   * restart.
   */
  public void setFirebaseToken(Context context, String token) {
    this.firebaseToken = token;
    StorageUtils.storeObject(context, this.firebaseToken, this.FIREBASE_TOKEN_KEY);
  }

  /**
   * Returns null until a token is set or restored.
   */
  public String getFirebaseToken() {
    return this.firebaseToken;
  }

}
