/*
 * Lists favorites saved in the local Favorites table, shows each one's distance from the user's
 * stored location, and lets the user remove entries. setupSwipeRefresh runs loadFavorites once
 * after layout and again on every pull. Each load rebuilds the list from a fresh query and
 * replaces the adapter. Stored rows become type-1 rows, and an empty table becomes a single type-2
 * "no data" row. Deleting an entry changes the stored row, removes the entry from the list the
 * adapter shares, and rebinds every row.
 */
package com.brarevik.mod.cveditor.user.profile;

import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.model.Favorite;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoriteActivity extends BaseActivity {

    /**
     * Replaced on each load; the delete handler reaches it to refresh the rows.
     */
    FavoritesAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The same list the adapter renders; the delete handler removes entries from it directly.
     */
    ArrayList<Favorite> favorites;
    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_favorite);
            setTitle(R.string.favorite);
            if (s() != null) {
                s().d(true);
            }
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            // Without an item animator, row changes after a delete appear at once instead of
            // animating.
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            setupSwipeRefresh(swipeRefresh);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main);
            DialogUtils.setupAds(this, linearLayout, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the spinner, reloads on each pull, and queues the first load with post() so it runs
     * after the view is laid out. setRefreshing(true) runs before that queued load, and
     * loadFavorites turns the spinner off when it finishes.
     */
    private void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        try {
            swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidcolors));
            swipeRefreshLayout.setOnRefreshListener(() -> loadFavorites());
            swipeRefreshLayout.post(() -> loadFavorites());
            swipeRefreshLayout.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every stored favorite into a new list and binds a new adapter to it; any failure is
     * logged and leaves the spinner running.
     */
    private void loadFavorites() {
        try {
            favorites = new ArrayList<>();
            Cursor cursor = databaseHelper.query("Select * from Favorites");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String img_url = cursor.getString(cursor.getColumnIndex("img_url"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String major_name = cursor.getString(cursor.getColumnIndex("major_name"));
                    String lat = cursor.getString(cursor.getColumnIndex("lat"));
                    String lng = cursor.getString(cursor.getColumnIndex("lng"));
                    // Fields the table does not supply are passed as empty strings and false; type
                    // 1 picks the favorite row layout.
                    favorites.add(new Favorite(id,
                            name,
                            img_url,
                            "",
                            "",
                            address,
                            major_name,
                            "",
                            lat,
                            lng,
                            "",
                            false,
                            1
                    ));
                    cursor.moveToNext();
                }
            } else {
                // Single placeholder of type 2 so the list shows the "no data" row instead of
                // staying blank.
                favorites.add(new Favorite(0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        false,
                        2
                ));
            }
            // The cursor is closed once all rows are copied into Favorite objects.
            cursor.close();
            adapter = new FavoritesAdapter(favorites);
            recyclerView.setAdapter(adapter);
            // Ends the spinner started either by a pull or by setupSwipeRefresh.
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Closes the screen and returns true to report the event as handled.
     */
    @Override
    public boolean u() {
        finish();
        return true;
    }

    public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Favorite> favorites;


        /**
         * Keeps the list it is given, so removals made through the activity's favorites field show
         * up here.
         */
        FavoritesAdapter(List<Favorite> favorites) {
            this.favorites = favorites;
        }


        @Override
        public int getItemCount() {
            return favorites.size();
        }

        /**
         * Type 1 is a stored favorite, 2 the "no data" row; 3 and 4 have layouts but no data to
         * bind.
         */
        @Override
        public int getItemViewType(int position) {
            Favorite friend = favorites.get(position);
            return friend.type;
        }

        /**
         * Any other type, or an inflation failure, returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 1) {
                    return new FavoriteHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_list_search2, parent, false));
                } else if (viewType == 2) {
                    return new NotFoundHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_not_found, parent, false));
                } else if (viewType == 3) {
                    return new LoadingHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_load, parent, false));
                } else if (viewType == 4) {
                    return new LoadMoreTextHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.load2, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Distance from the coordinates in UserPrefs to the given ones, in km above 1000 m and in
         * meters otherwise, with two decimals. Example: 1523.4 m gives "1.52" plus the km text,
         * 850 m gives "850.00" plus the meter text, and exactly 1000 m stays in meters.
         */
        private String formatDistance(String lat, String lng) {
            String result = "Unknown";
            try {
                UserPrefs userPrefs = new UserPrefs(FavoriteActivity.this);
                Location location_1 = new Location("");
                location_1.setLatitude(Double.parseDouble(userPrefs.getLatitude()));
                location_1.setLongitude(Double.parseDouble(userPrefs.getLongitude()));

                Location location_2 = new Location("");
                location_2.setLatitude(Double.parseDouble(lat));
                location_2.setLongitude(Double.parseDouble(lng));
                float distanceInMeters;
                // "en" puts the number before the unit; every other language puts the away_ar text
                // first, then the number and the unit.
                if (userPrefs.getLanguage().equals("en")) {
                    distanceInMeters = location_1.distanceTo(location_2);
                    if (distanceInMeters > 1000) {
                        result = String.format(Locale.getDefault(), "%.2f",
                                distanceInMeters / 1000) + " " + getString(R.string.km_away);
                    } else {
                        result = String.format(Locale.getDefault(), "%.2f",
                                distanceInMeters) + " " + getString(R.string.m_away);
                    }
                } else {
                    distanceInMeters = location_1.distanceTo(location_2);
                    if (distanceInMeters > 1000) {
                        result = getString(R.string.away_ar) + " " +
                                String.format(Locale.getDefault(), "%.2f",
                                        distanceInMeters / 1000) + " " + getString(R.string.k_meter_ar);
                    } else {
                        result = getString(R.string.away_ar) + " " +
                                String.format(Locale.getDefault(), "%.2f",
                                        distanceInMeters) + " " + getString(R.string.meter_ar);
                    }

                }
                return result;
            } catch (Exception e) {
                // Any failure, such as a coordinate that doesn't parse as a number, returns
                // "Unknown".
                return result;
            }
        }


        /**
         * Fills a type-1 row and wires its open and delete actions, or sets the not-found text for
         * type 2.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                Favorite favorite = favorites.get(position);
                switch (favorite.type) {
                    case 1:
                        FavoriteHolder favoriteHolder = ((FavoriteHolder) holder);
                        favoriteHolder.nameText.setText(favorite.name.trim());
                        // Empty major and address are hidden, and both branches set visibility
                        // because recycled holders keep the previous row's state.
                        if (favorite.majorName.equals(""))
                            favoriteHolder.majorText.setVisibility(View.GONE);
                        else {
                            favoriteHolder.majorText.setVisibility(View.VISIBLE);
                            favoriteHolder.majorText.setText(favorite.majorName.trim());
                        }
                        if (favorite.address.equals(""))
                            favoriteHolder.addressText.setVisibility(View.GONE);
                        else {
                            favoriteHolder.addressText.setVisibility(View.VISIBLE);
                            favoriteHolder.addressText.setText(favorite.address.trim());
                        }

                        // The distance is hidden when either of the user's coordinates is "0", or
                        // when both of the favorite's are "0". A favorite with lat "0" and lng
                        // "35.5" still shows a distance.
                        if (session.getLatitude().equals("0") || session.getLongitude().equals("0")) {
                            favoriteHolder.locationText.setVisibility(View.GONE);
                        } else {
                            if (favorite.lat.equals("0") && favorite.lng.equals("0"))
                                favoriteHolder.locationText.setVisibility(View.GONE);
                            else {
                                favoriteHolder.locationText.setVisibility(View.VISIBLE);
                                String distance = formatDistance(favorite.lat, favorite.lng);
                                favoriteHolder.locationText.setText(distance);
                            }
                        }

                        // The image is requested only when a path is stored, joined to the
                        // session's image base URL.
                        if (!favorite.imageUrl.isEmpty())
                            favoriteHolder.image.setImageURI(Uri.parse(session.getImageBaseUrl() + favorite.imageUrl));

                        // Tapping the row opens that favorite's profile with its name, image path
                        // and major.
                        favoriteHolder.backLayout.setOnClickListener(view ->
                                ProfileActivity.start(FavoriteActivity.this, favorite.id, favorite.name, favorite.imageUrl, favorite.majorName)
                        );

                        // Checks that the row still exists before changing it, so a repeated tap
                        // on a row that is gone does nothing.
                        favoriteHolder.deleteImage.setOnClickListener(view -> {
                            try {
                                Cursor cursor = databaseHelper.query("Select * from Favorites where id=" + favorite.id);
                                boolean found = cursor.getCount() > 0;
                                cursor.close();
                                if (found) {
                                    // The stored row is changed through editFavorites with this id
                                    // and every other argument empty.
                                    databaseHelper.editFavorites(3,
                                            favorite.id,
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            ""
                                    );
                                    // position was captured when the row was bound, and
                                    // notifyDataSetChanged rebinds every row so each delete
                                    // handler captures its current position. Removing the last
                                    // favorite leaves the list empty, and the "no data" row
                                    // appears only after the next loadFavorites.
                                    FavoriteActivity.this.favorites.remove(position);
                                    adapter.notifyDataSetChanged();
                                    adapter.a(position, FavoriteActivity.this.favorites.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        break;
                    case 2:
                        ((NotFoundHolder) holder).text.setText(R.string.there_is_no_data);
                        break;
                    // Types 3 and 4 only cast their holders; there is nothing to fill.
                    case 3:
                        LoadingHolder loadingHolder = ((LoadingHolder) holder);
                        break;
                    case 4:
                        LoadMoreTextHolder loadMoreTextHolder = ((LoadMoreTextHolder) holder);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Holds the views of one favorite row; failed lookups are logged and leave fields null.
         */
        class FavoriteHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            TextView nameText;
            TextView majorText;
            TextView addressText;
            TextView locationText;
            ImageView deleteImage;
            ImageView bookmarkImage;
            LinearLayout backLayout;

            FavoriteHolder(View view) {
                super(view);
                try {
                    image = (SimpleDraweeView) view.findViewById(R.id.image_drawer);
                    nameText = (TextView) view.findViewById(R.id.txt_drawer_name);
                    majorText = (TextView) view.findViewById(R.id.txt_drawer_major);
                    addressText = (TextView) view.findViewById(R.id.txt_drawer_address);
                    locationText = (TextView) view.findViewById(R.id.txt_drawer_location);
                    backLayout = (LinearLayout) view.findViewById(R.id.back);
                    deleteImage = (ImageView) view.findViewById(R.id.image_delete);
                    // Delete is always shown and bookmark always hidden on this screen, set once
                    // here because onBindViewHolder never changes them.
                    deleteImage.setVisibility(View.VISIBLE);
                    bookmarkImage = (ImageView) view.findViewById(R.id.image_bookmark);
                    bookmarkImage.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        class NotFoundHolder extends RecyclerView.ViewHolder {
            TextView text;

            NotFoundHolder(View view) {
                super(view);
                try {
                    text = (TextView) view.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Has no views to look up; the loading layout is static.
         */
        class LoadingHolder extends RecyclerView.ViewHolder {
            LoadingHolder(View view) {
                super(view);
            }

        }

        /**
         * Looks up the text view once, though onBindViewHolder never fills it for type 4.
         */
        class LoadMoreTextHolder extends RecyclerView.ViewHolder {
            TextView text;

            LoadMoreTextHolder(View view) {
                super(view);
                try {
                    text = (TextView) view.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
