/*
 * Shows the tweets saved in the local TwittersArchive table as a pull-to-refresh list. onCreate
 * sets up the RecyclerView and refresh layout, and setupRefresh starts loadArchive. loadArchive
 * copies every archived row into Tweet items and installs a new ArchiveAdapter. The adapter binds
 * each row so the viewer can open the tweet or the author's profile, like it, archive or unarchive
 * it, report or block the author, or delete their own tweet through a network request.
 * Tweet.itemType carries the row kind and decides both which view holder is created and how it is
 * bound.
 */
package com.brarevik.mod.cveditor.user.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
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
import com.brarevik.mod.cveditor.a.ReportUserDialog;
import com.brarevik.mod.cveditor.a.BlockUserDialog;
import com.brarevik.mod.cveditor.c.Tweet;
import com.brarevik.mod.cveditor.d.ActionDialog;
import com.brarevik.mod.cveditor.d.BaseActivity;
import com.brarevik.mod.cveditor.e.ImageLoader;
import com.brarevik.mod.cveditor.e.DateUtils;
import com.brarevik.mod.cveditor.e.DialogUtils;
import com.brarevik.mod.cveditor.e.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;

import d.a.a.q;
import d.a.a.r;
import d.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArchiveActivity extends BaseActivity {

  /**
   * Its spinner is switched on in setupRefresh and switched off only at the end of a successful
   * loadArchive.
   */
  SwipeRefreshLayout refreshLayout;

  RecyclerView recyclerView;

  /**
   * Rebuilt from scratch on every loadArchive call; the adapter keeps a reference to this same
   * list, so removals made in the adapter change it too.
   */
  ArrayList<Tweet> items;

  /**
   * Replaced on every reload; the archive click handler uses it to report a removed row.
   */
  ArchiveActivity.ArchiveAdapter adapter;

  /**
   * Shows the spinner at once and loads the list on the next UI pass. Pulling down later reloads
   * the whole list the same way.
   */
  private void setupRefresh(SwipeRefreshLayout swiperefresh) {
    try {
      swiperefresh.setColorSchemeColors(getResources().getIntArray(R.array.androidcolors));
      swiperefresh.setOnRefreshListener(this::loadArchive);
      // post defers the first load until the layout has been attached, so the RecyclerView exists
      // when the adapter is set.
      swiperefresh.post(this::loadArchive);
      swiperefresh.setRefreshing(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the entire TwittersArchive table and always ends with at least one row: either one tweet
   * per record or a single placeholder.
   */
  private void loadArchive() {

    try {

      //create empty list for the archived tweets
      items = new ArrayList<>();

      //sql query to select table data
      String sql = "Select * from TwittersArchive";

      //query data from the database based on sql statement
      final Cursor cursor = q.c(sql);

      // An empty table falls to the else branch, so the screen shows a message instead of a blank
      // list.
      if (cursor.getCount() > 0) {
        //move cursor to first row
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
          //get column index and inset into string variable
          int Id = cursor.getInt(cursor.getColumnIndex("id"));
          int UserId = cursor.getInt(cursor.getColumnIndex("user_id"));
          String Name = cursor.getString(cursor.getColumnIndex("name"));
          String user_img = cursor.getString(cursor.getColumnIndex("user_img"));
          String twitter = cursor.getString(cursor.getColumnIndex("twitter"));
          String img = cursor.getString(cursor.getColumnIndex("img_url"));
          String date = cursor.getString(cursor.getColumnIndex("date"));

          // The archive stores no counters, so like count, comment count and liked are all 0, and
          // itemType 1 marks a real tweet row.
          items.add(new Tweet(Id, UserId, Name, user_img, twitter, img, date, 0, 0, 0, 1));

          //move cursor to next item
          cursor.moveToNext();
        }

      } else {
        // itemType 2 is the "nothing found" row; its text fields are empty because
        // onBindViewHolder never reads them for this type.
        items.add(new Tweet(0, 0, "", "", "", "", "", 0, 0, 0, 2));
      }
      cursor.close();

      // A new adapter is built per reload instead of updating the old one, which also resets the
      // scroll position.
      adapter = new ArchiveActivity.ArchiveAdapter(items, this);

      recyclerView.setAdapter(adapter);

      refreshLayout.setRefreshing(false);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Public and View-taking so it can serve as a click handler; it just closes the screen.
   */
  public void back(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.app_recycler_view_with_ads);
      setTitle(R.string.archive);

      if (s() != null) {
        s().d(true);
      }

      recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
      // With no item animator, removing or rebinding rows happens without change animations.
      recyclerView.setItemAnimator(null);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));

      refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

      // Must come after recyclerView and refreshLayout are assigned, because the posted
      // loadArchive uses both.
      setupRefresh(refreshLayout);

      DialogUtils.loadAds(this, (LinearLayout) findViewById(R.id.main), true, true);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public boolean u() {
    finish();
    return true;
  }

  /**
   * Binds Tweet items to three row layouts and runs every row action: archive toggling against the
   * local table, report and block dialogs, and server-side delete.
   */
  public class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Tweet> items;
    UserPrefs prefs;
    private Context context;
    /**
     * Despite its type name, this object is what runs the archive table queries and updates below.
     */
    private ImageLoader dbHelper;
    /**
     * Created lazily on the first delete and then reused for later deletes from this adapter.
     */
    private r requestQueue;

    ArchiveAdapter(List<Tweet> items, Context context) {
      this.items = items;
      this.context = context;
      this.dbHelper = new ImageLoader(context);
      this.prefs = new UserPrefs(context);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public int getItemViewType(int position) {
      // The view type is the item's own itemType, so the 1, 2 and 3 cases below must match the
      // values stored in Tweet.
      return items.get(position).itemType;
    }

    // view types: 1 = tweet, 2 = nothing found, 3 = loading
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      try {
        if (viewType == 1) {
          return new TweetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_twitter, parent, false));

        } else if (viewType == 2) {
          return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_not_found, parent, false));

        } else if (viewType == 3) {
          // loadArchive only produces types 1 and 2, so this branch is reached only if another
          // source puts type 3 items in the list.
          return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false));

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Any other view type, or an inflation failure, ends here with null.
      return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      try {

        Tweet item = items.get(position);

        if (item.itemType == 1) {
          TweetViewHolder holder = (TweetViewHolder) viewHolder;
          holder.nameText.setText(item.name.trim());

          holder.dateText.setText(DateUtils.formatDate(item.date));

          // An empty body hides the text view.
          if (item.twitter.equals("")) {
            holder.twitterText.setVisibility(View.GONE);
          } else {

            // The length test uses trimmed text but the cut uses the untrimmed text; for example,
            // a 250-character body is shown as its first 200 characters followed by "... ".
            if (item.twitter.trim().length() > 200)
            holder.twitterText.setText(String.format("%s... ", item.twitter.substring(0, 200)));
            else
            holder.twitterText.setText(item.twitter.trim());
          }

          if (!item.userImg.isEmpty()) {
            // The stored value is appended to the configured image base URL; for example, base
            // ".../img/" plus "a.jpg" gives ".../img/a.jpg".
            Uri image = Uri.parse(prefs.getImageUrl() + item.userImg);
            holder.userImage.setImageURI(image);
          }

          if (item.imgUrl.isEmpty()) {
            holder.twitterImage.setVisibility(View.GONE);

          } else {
            // Made visible again explicitly because recycled holders may have been hidden by a
            // previous row without an image.
            holder.twitterImage.setVisibility(View.VISIBLE);
            Uri image = Uri.parse(prefs.getImageUrl() + item.imgUrl);
            holder.twitterImage.setImageURI(image);
          }

          // For rows built by loadArchive these values are always 0, so the counts show "0" and
          // the unliked icon is used.
          holder.likeCountText.setText(String.valueOf(item.likeCount));


          holder.commentCountText.setText(String.valueOf(item.commentCount));

          if (item.liked > 0) {
            holder.likeIcon.setImageResource(R.drawable.ic_favorite_heart_border_red_24dp);
          } else {
            holder.likeIcon.setImageResource(R.drawable.btn_press_like2);
          }

          holder.userImage.setOnClickListener(v -> {
            ProfileActivity.open(context, item.userId, item.name, item.userImg, "");

          });

          holder.twitterLayout.setOnClickListener(v -> {

            // The final argument is 0 when the body is tapped and 1 when the comment area is
            // tapped; this is the only difference between the two handlers.
            DialogUtils.openTweet(context, item.id, item.twitter, item.imgUrl, item.date, item.userId, item.name, item.userImg, item.likeCount, item.commentCount, item.liked,0);

          });

          holder.commentLayout.setOnClickListener(v -> {
            DialogUtils.openTweet(context, item.id, item.twitter, item.imgUrl, item.date, item.userId, item.name, item.userImg, item.likeCount, item.commentCount, item.liked,1);

          });

          holder.likeLayout.setOnClickListener(v -> {
            // The handler instance is not kept, so all of its work happens in its constructor; it
            // receives the current liked state as a boolean.
            new LikeClickHandler(context, item.id, item.userId, item.liked != 0, holder.likeIcon);
          });

          // For the viewer's own tweet, the options menu is hidden and the archive button becomes
          // a delete button.
          if (item.userId == prefs.getUserId()) {
            holder.optionIcon.setVisibility(View.GONE);
            holder.archiveIcon.setImageResource(R.drawable.btn_press_delete);
            // The position is captured at bind time and later passed to deleteTweet as the index
            // to remove.
            holder.archiveLayout.setOnClickListener(v -> confirmDelete(position));
          } else {
            holder.optionIcon.setVisibility(View.VISIBLE);
            holder.optionIcon.setOnClickListener(v -> {
              AlertDialog.Builder builder = new AlertDialog.Builder(context);

              //list of items
              String[] items = {context.getString(R.string.report), context.getString(R.string.block), context.getString(android.R.string.cancel)};

              builder.setItems(items, (dialog, which) -> {
                ActionDialog addFragment;
                switch (which) {
                  case 0:
                    addFragment = new ReportUserDialog();
                    ((ReportUserDialog) addFragment).setTarget(item.userId, "Twitter" + item.id);
                    break;
                  case 1:
                    addFragment = new BlockUserDialog();
                    ((BlockUserDialog) addFragment).setTarget(item.userId, "Twitter" + item.id);
                    break;
                  case 2:
                    dialog.dismiss();
                    return;
                  default:
                    return;
                }

                //show fragment dialog
                addFragment.show(ArchiveActivity.this.m(),null);
              });

              //create and show dialog
              AlertDialog dialog = builder.create();
              dialog.show();
            });
            holder.archiveLayout.setVisibility(View.VISIBLE);

            // The archive icon reflects whether the id is currently in the table; the id is
            // inserted into the SQL text directly.
            String sql = "Select * from TwittersArchive where id=" + item.id;
            final Cursor c = dbHelper.query(sql);
            if (c.getCount() > 0) {
              holder.archiveIcon.setImageResource(R.drawable.ic_archive_primary_24dp);
            } else {
              holder.archiveIcon.setImageResource(R.drawable.btn_press_archive);
            }
            c.close();
            holder.archiveLayout.setOnClickListener(v -> {
              // State is checked again at click time instead of reusing the bind-time result, so
              // repeated taps alternate correctly.
              String sql2 = "Select * from TwittersArchive where id=" + item.id;
              final Cursor c2 = dbHelper.query(sql2);
              final boolean inArchive = c2.getCount() > 0;
              c2.close();
              if (inArchive) {
                // Mode 3 with empty fields goes with the "deleted from archive" message; mode 1
                // with the full tweet fields goes with the "archived" message.
                dbHelper.updateArchive(3, item.id, "", "", "", 0, "", "");
                ArchiveActivity.this.showMessage(context.getString(R.string.Delete_from_archive_Successful));
                holder.archiveIcon.setImageResource(R.drawable.btn_press_archive);
                // Unarchiving also drops the row from this screen's list, and the two adapter
                // calls report the removal and the shifted range after it.
                items.remove(position);
                adapter.e(position);
                adapter.a(position, items.size());
              } else {
                dbHelper.updateArchive(1, item.id, item.twitter, item.imgUrl, item.date, item.userId, item.name, item.userImg);
                ArchiveActivity.this.showMessage(context.getString(R.string.Archive_Successful));
                holder.archiveIcon.setImageResource(R.drawable.ic_archive_primary_24dp);
              }
            });
          }

        } else if (item.itemType == 2) {
          EmptyViewHolder holder = (EmptyViewHolder) viewHolder;
          // The placeholder row only needs its text set.
          holder.emptyText.setText(R.string.no_postings);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Looks up each child view once, so binding does not repeat findViewById calls.
     */
    class TweetViewHolder extends RecyclerView.ViewHolder {


      SimpleDraweeView userImage;

      TextView nameText;

      TextView dateText;

      LinearLayout twitterLayout;

      TextView twitterText;

      SimpleDraweeView twitterImage;

      TextView likeCountText;

      TextView commentCountText;

      LinearLayout likeLayout;

      LinearLayout commentLayout;

      LinearLayout archiveLayout;

      ImageView likeIcon;

      ImageView archiveIcon;

      ImageView optionIcon;


      TweetViewHolder(View view) {
        super(view);
        try {
          userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);

          nameText = (TextView) view.findViewById(R.id.txt_name);
          dateText = (TextView) view.findViewById(R.id.txt_date);
          twitterLayout = (LinearLayout) view.findViewById(R.id.liner_twitter);
          twitterText = (TextView) view.findViewById(R.id.txt_twitter);
          twitterImage = (SimpleDraweeView) view.findViewById(R.id.twitter_image);
          likeCountText = (TextView) view.findViewById(R.id.txt_count_like);
          commentCountText = (TextView) view.findViewById(R.id.txt_count_comment);
          likeLayout = (LinearLayout) view.findViewById(R.id.liner_like);
          commentLayout = (LinearLayout) view.findViewById(R.id.liner_comment);
          archiveLayout = (LinearLayout) view.findViewById(R.id.liner_archive);
          likeIcon = (ImageView) view.findViewById(R.id.image_like);
          archiveIcon = (ImageView) view.findViewById(R.id.image_archive);
          optionIcon = (ImageView) view.findViewById(R.id.image_option);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {


      TextView emptyText;


      EmptyViewHolder(View view) {
        super(view);
        try {

          emptyText = (TextView) view.findViewById(R.id.txt);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Has no fields because the loading row shows only static layout content.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {


      LoadingViewHolder(View view) {
        super(view);
      }
    }


    /**
     * Not cancelable, so only the two buttons can close it; confirming starts the server delete
     * for that position.
     */
    private void confirmDelete(int position) {
      try {

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
            .setMessage(R.string.Do_you_want_to_delete_this_post).setCancelable(false)
            .setPositiveButton(R.string.delete, (dialog, which) -> deleteTweet(position))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {

              dialog.dismiss();

            });

        AlertDialog alertDialog = alert.show();

        // The message view exists only after show(), which is why the recolouring comes after it.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setTextColor(context.getResources().getColor(R.color.colorPrimary));

      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    /**
     * Sends a delete request for the tweet at index x and removes it locally only after the server
     * replies "success".
     */
    private void deleteTweet(int x) {
      try {
        final Tweet item = items.get(x);

        // Not cancelable; both the success and the error callback dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), false, false);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));


        q<String> req = new DeleteTweetRequest(this, 1, prefs.getApiUrl() + "Twitters/Delete?", response -> {

          dialog.dismiss();
          if (!response.equals("")) {
            try {

              // Parsing starts at the first "{", so any text before the JSON is ignored; for
              // example, "ok{\"msg\":\"success\"}" parses as {"msg":"success"}. A reply with no
              // "{" makes substring(-1) throw, and that is caught below.
              JSONObject c = new JSONObject(response.substring(response.indexOf("{")));

              String msg = c.getString("msg");


              // Any other msg value leaves the list unchanged and shows no message.
              if (msg.equals("success")) {

                dialog.dismiss();

                // The row is removed from the shared list first, then the adapter is told about
                // the removal and about the range that shifted after it.
                items.remove(x);
                e(x);
                a(x, items.size());


                ArchiveActivity.this.showMessage(context.getString(R.string.delete_successful));
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }, error -> {
          try {
            dialog.dismiss();
            // Retrying calls deleteTweet again with the same index, which opens a new progress
            // dialog and sends a new request.
            DialogUtils.connectionErrorDialog(context).setPositiveButton(R.string.connect, (dialog1, which) -> deleteTweet(x)).show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }, item);
        if (requestQueue == null) {
          requestQueue = d.a.a.a.o.a(context);
        }

        req.a(new f_2(20000, 1, 1));
        requestQueue.a(req);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }


}
