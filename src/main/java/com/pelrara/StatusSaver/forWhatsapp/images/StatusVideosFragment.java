/*
 * Lists the video files in the app's save folder, shows them in a two-column staggered grid, and
 * lets the user open one or select several for deletion. A LoadVideosTask calls loadVideos on a
 * worker thread to fill the shared ViewState.items list, then wraps that list in a new
 * VideoAdapter. A swipe, the refresh button or a local broadcast clears the list and starts
 * another load, but only while no load is running. Selection state lives in three places that must
 * stay in step: a preference flag for selection mode, each item's saved flag, and the static
 * selectedItems list with MainActivity.selectedCount. When ads are enabled, adapter position 2
 * becomes a native ad slot backed by a duplicated list entry.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.pelrara.StatusSaver.forWhatsapp.Activities.Videos_Detials;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdClosedListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.InterstitialAdManager;
import com.pelrara.StatusSaver.forWhatsapp.MainActivity;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.model.StatusDetails;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatusVideosFragment extends Fragment {

    /**
     * Inflated once and kept across onCreateView calls, so a re-created view hierarchy reuses the
     * same rows, listeners and loaded list.
     */
    View rootView;
    /**
     * Static, so every instance of this fragment shares one adapter reference; each load or
     * refresh replaces it with a new adapter over the current list.
     */
    public static VideoAdapter currentAdapter;
    Context context;
   /**
    * Decides whether the ad slot at position 2 exists; it is passed into each new adapter and read
    * by loadVideos when it builds the list.
    */
   Boolean showAds = false;
    /**
     * Three thumbnail heights in pixels, filled in onCreateView and indexed by onBindViewHolder to
     * stagger row heights.
     */
    int[] imageHeights;
    Boolean adLoaded;

    /**
     * One flag shared by all view holders; a long press sets it so that the click delivered after
     * that press is swallowed once.
     */
    Boolean skipClick = false;

  /**
   * The last native ad loaded. It belongs to the fragment rather than the adapter, so adapters
   * created by later refreshes reuse it without a new request.
   */
  com.google.android.gms.ads.nativead.NativeAd nativeAd;

    ViewState viewState;
    /**
     * Static list of the items the user has selected, shared across fragment instances and
     * adapters; entries are the same StatusDetails objects held in the adapter list.
     */
    public static         List<StatusDetails> selectedItems = new ArrayList<>();

    /**
     * Groups the views and the item list that the load task, refresh listeners and broadcast
     * receiver all touch.
     */
    public class ViewState {

        RecyclerView recyclerView;
        GridLayoutManager layoutManager;
        public List<StatusDetails> items = new ArrayList<>();
        ProgressBar progressBar;
        LinearLayout emptyView;
        private SwipeRefreshLayout swipeRefresh;
        Button refreshButton;
        TextView emptyText;
        /**
         * True from a load's onPreExecute until its onPostExecute; the refresh paths check it to
         * avoid starting a second load.
         */
        Boolean isRefreshing = false;

    }


    /**
     * Runs on the worker thread. It fills viewState.items in two passes: first it scans the
     * folder, then it sorts newest first and rebuilds the list, inserting the ad duplicate if ads
     * are on.
     */
    private void loadVideos() {

        try {
            String file_path;

            // Picks the folder by platform level: above Q it uses a DCIM folder on shared storage,
            // exactly at Q the app-specific DCIM directory, and below Q a folder at the storage
            // root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {


                    // The business preference only chooses between two sibling folders; it has no
                    // effect at exactly Q.
                    boolean is_whatsappbusness = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getContext());
                    if (is_whatsappbusness) {

                        file_path = Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB";
                    } else {

                        file_path = Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver";

                    }

                }else {

                    // At Q the business preference is not read, so both variants use the same
                    // folder.
                    file_path = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/Brightleaf Status Saver";
                }


            } else {

                boolean is_whatsappbusness = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getContext());
                if (is_whatsappbusness) {
                    file_path = Environment.getExternalStorageDirectory().toString() + "/Status Saver/business/";
                } else {
                    file_path = Environment.getExternalStorageDirectory().toString() + "/Status Saver";
                }
            }
            Log.d("test", "onStart: " + file_path);
            File directory = new File(file_path);
            // listFiles returns null when the folder is missing or unreadable; files.length then
            // throws, the empty catch swallows it, and the list stays empty, which leads to the
            // empty view being shown.
            File[] files = directory.listFiles();
            int i = 0;
            while (i < files.length) {

                // The suffix match is case-sensitive, so for example "clip.MP4" is skipped while
                // "clip.mp4" is kept.
                if (files[i].getName().endsWith(".3GPP") || files[i].getName().endsWith(".3gp") || files[i].getName().endsWith(".mp4") || files[i].getName().endsWith(".flv") || files[i].getName().endsWith(".mkv") || files[i].getName().endsWith(".webm") || files[i].getName().endsWith(".avi")) {

                    StatusDetails obj_model = new StatusDetails();
                    obj_model.setTitle(files[i].getName());
                    obj_model.setThumbnail(files[i].getAbsolutePath());
                    obj_model.setSaved(false);
                    // The path field holds the file's modification time as a decimal string, which
                    // is what the sort below compares.
                    obj_model.setPath(String.valueOf(files[i].lastModified()));
                    viewState.items.add(obj_model);
                }
                i++;
            }
        }catch (Exception e)
        {

        }

        try {

            // Compares the timestamp strings in reverse. For example, "1700000000500" sorts before
            // "1700000000100", so newer files come first when the strings have the same number of
            // digits.
            Collections.sort(viewState.items, new Comparator<StatusDetails>() {
                public int compare(StatusDetails p1, StatusDetails p2) {
                    return p2.getPath().compareTo(p1.getPath());
                }
            });

            // Copies the sorted list and clears the shared one so that the loop can refill it in
            // order, adding the ad duplicate where needed.
            List<StatusDetails> arraylist = new ArrayList<>();
            arraylist.addAll(viewState.items);
            viewState.items.clear();

           int position=0;
            for (int i = 0; i <arraylist.size(); i++) {

                if (arraylist.get(i).getTitle().endsWith(".3GPP") || arraylist.get(i).getTitle().endsWith(".3gp") || arraylist.get(i).getTitle().endsWith(".mp4") || arraylist.get(i).getTitle().endsWith(".flv") || arraylist.get(i).getTitle().endsWith(".mkv") || arraylist.get(i).getTitle().endsWith(".webm") || arraylist.get(i).getTitle().endsWith(".avi")) {

                    // The rebuilt entries copy only the thumbnail, saved flag and path; the title
                    // set in the first pass is not carried over.
                    StatusDetails obj_model = new StatusDetails();
                    obj_model.setThumbnail(arraylist.get(i).getThumbnail());
                    obj_model.setSaved(false);
                    obj_model.setPath(arraylist.get(i).getPath());
                    position++;
                    // position counts the kept videos starting at 1. With ads on, the second video
                    // (list index 1) is added twice as the same object, so it also occupies index
                    // 2, the slot that the adapter renders as the ad.
                    if (showAds && (position ==(2)))
                    {
                        obj_model.setThumbnail(arraylist.get(i).getThumbnail());
                        obj_model.setSaved(false);
                        obj_model.setPath(arraylist.get(i).getPath());
                        viewState.items.add(obj_model);
                    }

                    viewState.items.add(obj_model);
                }
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Binds the shared item list to thumbnail rows plus an optional native ad row, and handles
     * selection and opening a video from row clicks.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        List<StatusDetails> items = new ArrayList<>();
        Boolean adsEnabled, adRequested=false;
        int lastPosition=0;


        /**
         * Stores the list reference it is given and makes no copy, so clearing viewState.items
         * also empties this adapter's data.
         */
        public VideoAdapter(ArrayList<StatusDetails> arraylist,Boolean showAds) {
            items = arraylist;
            adsEnabled=showAds;
        }

        /**
         * Maps an adapter position to the list index that holds its real item. With ads on,
         * position 2 maps to 2 - 1 = 1, the video that was duplicated into the ad slot; every
         * other position maps to itself.
         */
        private int getRealPosition(int position) {
            return adsEnabled && position == 2 ? position - (position/2) : position;
        }

        @Override
        public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType 1 comes from getItemViewType and marks the ad slot; that row uses the
            // native ad layout instead of the video template.
            View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_template, parent, false);
            if (viewType != 1) {
                return new VideoAdapter.ViewHolder(rowItem);
            } else {
                View nativeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
                return new VideoAdapter.ViewHolder(nativeView);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                // Records the most recent position that was bound.
                lastPosition = position;
                // View type 1 is the ad slot, which by getItemViewType() is only position 2 with ads
                // enabled. Every other position renders a video thumbnail.
                if (getItemViewType(position) != 1) {
                    File image = new File(items.get(position).getThumbnail());
                    // Staggers row heights: position 0 gets the tallest height and position 1 the
                    // middle one; after that, even positions get the tallest and odd positions the
                    // shortest, so the two columns start offset from each other.
                    if (position == 0) {
                        holder.thumbnail.getLayoutParams().height = imageHeights[2];
                    } else if (position == 1) {
                        holder.thumbnail.getLayoutParams().height = imageHeights[1];
                    } else {
                        if (position % 2 == 0) {
                            holder.thumbnail.getLayoutParams().height = imageHeights[2];
                        } else {
                            holder.thumbnail.getLayoutParams().height = imageHeights[0];
                        }
                    }
                    // Glide loads the video file directly as the thumbnail source, center-cropped
                    // to the row height set above.
                    RequestBuilder<Drawable> request = Glide.with(context).load(image);
                    request.skipMemoryCache(false);
                    request.centerCrop();
                    request.into(holder.thumbnail);
                    // When selection mode is off, the item's saved flag is cleared here. This
                    // keeps leftover marks from showing once selection mode ends.
                    boolean is_looog_pressed = PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
                    if (!is_looog_pressed) {
                        items.get(getRealPosition(position)).setSaved(false);
                        holder.selectedIcon.setVisibility(View.GONE);
                    } else {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }

                    // This check runs last and decides the icon's final visibility, overriding the
                    // branch above.
                    if (items.get(getRealPosition(position)).getSaved()) {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedIcon.setVisibility(View.GONE);
                    }
                } else {
                    // With the ads-free preference set, the ad row is bound with nothing in it.
                    boolean is_ads_free = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, context);
                    if (is_ads_free) {

                    } else {

                        //admob
                        if (nativeAd != null) {

                            // A cached ad is inflated into a fresh ad view for each bind, then
                            // returned at once, so no new request is made.
                            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                            populateAdView(nativeAd, adView);
                            try {
                                // adContainer is null when the inflated layout lacks the frame;
                                // the NullPointerException is caught here, but the setVisibility
                                // call after it is outside this try.
                                holder.adContainer.removeAllViews();
                                holder.adContainer.addView(adView);
                            } catch (NullPointerException e) {

                            }

                            holder.adContainer.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A request is already pending for this adapter. Its callback fills the
                        // holder captured by the first request, so later binds of this slot stay
                        // empty until nativeAd is set.
                        if (adRequested) {
                            return;
                        }

                        // The ad unit ID comes from a string resource; a single request is made
                        // per adapter, guarded by adRequested.
                        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, context.getResources().getString(R.string.nativeID_receyler_view));
                        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {

                                // Caching the ad lets later binds and later adapters reuse it
                                // through the nativeAd branch above.
                                nativeAd = unifiedNativeAd;

                                NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                                populateAdView(unifiedNativeAd, adView);
                                try {
                                    holder.adContainer.removeAllViews();
                                    holder.adContainer.addView(adView);
                                } catch (NullPointerException e) {

                                }
                            }
                        });

                        // Video ads in the slot start muted.
                        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                        videoOptionsBuilder.setStartMuted(true);
                        VideoOptions videoOptions = videoOptionsBuilder.build();

                        com.google.android.gms.ads.nativead.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder();
                        adOptions.setVideoOptions(videoOptions);
                        builder.withNativeAdOptions(adOptions.build());
                        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                // adLoaded records the outcome of the request; the request itself
                                // is not retried here.
                                adLoaded=false;
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adLoaded=true;
                            }
                        });



                        // adRequested is set right after loadAd, so binds that happen before the
                        // callback take the early return above.
                        builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                        adRequested = true;
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 2, and only when ads are on, is the ad type. With fewer than three
            // items, the slot never appears.
            return adsEnabled && position == 2 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // With ads on, the duplicated entry behind the ad slot already counts that slot.
            return items.size();
        }

        /**
         * Serves both row layouts. Each lookup sits in its own try block so that one layout's
         * missing views do not stop the other lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            ImageView thumbnail;
            ImageView selectedIcon;
            FrameLayout adContainer;

            public ViewHolder(View item) {
                super(item);

                try {
                    // In the ad layout the thumbnail lookup can return null, and the listener
                    // calls then throw into the empty catch, so ad rows get no click handling.
                    thumbnail = (ImageView) item.findViewById(R.id.imageView);
                    ImageButton play = (ImageButton) item.findViewById(R.id.imgBdon);
                    selectedIcon = (ImageView) item.findViewById(R.id.selectedImage);
                    thumbnail.setOnClickListener(this);
                    thumbnail.setOnLongClickListener(this);
                } catch (Exception e) {
                }

                try {
                    // Runs even when the thumbnail setup above fails, so ad rows still get their
                    // container.
                    adContainer = item.findViewById(R.id.frame_layout_adapter);
                }catch (Exception e)
                {

                }
            }

            @Override
            public boolean onLongClick(View v) {

                try {
                    // Stores 4 under the delete-tabs preference before anything else, even when
                    // selection mode is already on.
                    PrefsHelper.getInstance().writeInt(StatusVideosFragment.this.getResources().getString(R.string.delete_tabs_position_pref), 4, context);
                    boolean is_looog_pressed = PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
                    // Long presses while selection mode is already on do nothing and leave
                    // skipClick unset, so the following click toggles the row.
                    if (!is_looog_pressed) {
                        PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), true, context);
                        // The count, the saved flag and selectedItems are updated together so that
                        // they stay consistent with each other.
                        MainActivity.selectedCount++;
                        items.get(getRealPosition(getAdapterPosition())).setSaved(true);

                        // The "Msg" broadcast lets listeners elsewhere re-read
                        // MainActivity.selectedCount.
                        Intent intent=new Intent("Msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        selectedItems.add(items.get(getRealPosition(getAdapterPosition())));
                        VideoAdapter.this.notifyItemChanged(getAdapterPosition());

                        // Sets the delete dialog's title and message preferences when selection
                        // starts.
                        PrefsHelper.getInstance().writeString(StatusVideosFragment.this.getResources().getString(R.string.delete_diloug_title_pref), StatusVideosFragment.this.getResources().getString(R.string.delete_images_title), context);
                        PrefsHelper.getInstance().writeString(StatusVideosFragment.this.getResources().getString(R.string.delete_dialoug_msg_pref), StatusVideosFragment.this.getResources().getString(R.string.delete_images_msg), context);

                        // Gives 100 ms haptic feedback; VibrationEffect is used on API 26 and
                        // above, and the older call on earlier versions.
                        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibe.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            try {
                                vibe.vibrate(100);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e)
                {
                    return false;
                }

                // Set only after a successful entry into selection mode, so the click that follows
                // this press is ignored exactly once.
                skipClick = true;
                return false;
            }

            @Override
            public void onClick(View v) {
                try {
                    // Consumes the click that follows the long press that started selection mode,
                    // so the first selected row is not toggled straight back off.
                    if (skipClick) {
                        skipClick = false;
                        return;
                    }

                    boolean is_looog_pressed = PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
                    // In selection mode a click toggles the row. Both the list item and the
                    // selectedItems entry are found through getRealPosition, so the ad-slot
                    // duplicate maps back to the same object.
                    if (is_looog_pressed) {

                        if (items.get(getRealPosition(getAdapterPosition())).getSaved()) {

                            items.get(getRealPosition(getAdapterPosition())).setSaved(false);
                            MainActivity.selectedCount--;

                            selectedItems.remove(items.get(getRealPosition(getAdapterPosition())));

                        } else {

                            items.get(getRealPosition(getAdapterPosition())).setSaved(true);
                            MainActivity.selectedCount++;

                            selectedItems.add(items.get(getRealPosition(getAdapterPosition())));
                        }

                        // Broadcasts after each toggle so that the selection count shown elsewhere
                        // updates.
                        Intent intent=new Intent("Msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        VideoAdapter.this.notifyItemChanged(getAdapterPosition());
                    } else {
                        // Outside selection mode, a stored counter decides whether an interstitial
                        // plays before the detail screen opens.
                        int show_ad_num = PrefsHelper.getInstance().readInt(StatusVideosFragment.this.getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        // The ad path runs when the counter is a multiple of 3. For example,
                        // stored values 0, 3 and 6 show the ad, while 1, 2, 4 and 5 open the video
                        // directly.
                        if (show_ad_num % 3 == 0) {
                            InterstitialAdManager.getInstance().showAd((androidx.appcompat.app.AppCompatActivity) context, new AdClosedListener() {
                                @Override
                                public void onAdClosed(boolean isShown) {

                                    // Runs in the ad-closed callback. It reads the adapter
                                    // position at that moment, indexes the list without
                                    // getRealPosition, and also adds a "pos" extra that the direct
                                    // path does not send.
                                    PrefsHelper.getInstance().writeString(StatusVideosFragment.this.getResources().getString(R.string.vidoe_path), items.get(getAdapterPosition()).getThumbnail(), StatusVideosFragment.this.getContext());
                                    Intent intent = new Intent(StatusVideosFragment.this.getContext(), Videos_Detials.class);
                                    intent.putExtra("pos", "" + getAdapterPosition());
                                    intent.putExtra(StatusVideosFragment.this.getResources().getString(R.string.frag_position), 4);
                                    intent.putExtra(StatusVideosFragment.this.getResources().getString(R.string.hide_download_btn), false);
                                    intent.putExtra("hide", "hide");
                                    intent.putExtra(StatusVideosFragment.this.getResources().getString(R.string.intent_path), items.get(getAdapterPosition()).getThumbnail());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    StatusVideosFragment.this.startActivity(intent);
                                }
                            });
                        } else {
                            // Saves the selected path to preferences and also passes it as an
                            // intent extra before starting the detail activity.
                            PrefsHelper.getInstance().writeString(StatusVideosFragment.this.getResources().getString(R.string.vidoe_path), items.get(getRealPosition(getAdapterPosition())).getThumbnail(), StatusVideosFragment.this.getContext());
                            Intent intent = new Intent(StatusVideosFragment.this.getContext(), Videos_Detials.class);
                            intent.putExtra(StatusVideosFragment.this.getResources().getString(R.string.intent_path), items.get(getRealPosition(getAdapterPosition())).getThumbnail());
                            intent.putExtra(StatusVideosFragment.this.getResources().getString(R.string.frag_position), 4);
                            intent.putExtra(StatusVideosFragment.this.getResources().getString(R.string.hide_download_btn), false);
                            intent.putExtra("hide", "hide");
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            StatusVideosFragment.this.startActivity(intent);
                        }
                        // The counter is advanced and saved right after the branch, whichever path
                        // was taken.
                        show_ad_num++;
                        PrefsHelper.getInstance().writeInt(StatusVideosFragment.this.getResources().getString(R.string.num_pf_time_ad_will_show_pref), show_ad_num, context);
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * Removes every listed item from selectedItems, clears all saved flags and turns selection
         * mode off. The count is reset to 0 only if at least one item was found in selectedItems.
         */
        public void clearSelection() {
            for (int i = 0; i < items.size(); i++) {
                if (selectedItems.contains(items.get(i))) {
                    selectedItems.remove(items.get(i));
                    MainActivity.selectedCount = 0;
                }
                items.get(i).setSaved(false);
            }
            // Turning the preference off makes the next bind clear any saved flag still set.
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, context);
            notifyDataSetChanged();
        }

        /**
         * Marks every item and adds the missing ones to selectedItems. The contains check means
         * the ad-slot duplicate is counted once; for example, 5 videos with ads on give 6 entries
         * but a count increase of 5.
         */
        public void selectAll() {

            for (int i = 0; i < items.size(); i++) {
                // selectAll does not write the selection-mode preference, so rows only show as
                // selected through their saved flags.
                if (!selectedItems.contains(items.get(i))) {
                    selectedItems.add(items.get(i));
                    MainActivity.selectedCount++;
                }
                items.get(i).setSaved(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One load cycle. onPreExecute and onPostExecute run on the main thread, and doInBackground
     * runs on an executor thread.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Blocks reloads until this one posts its result; the load fills a list of its own.
            viewState.isRefreshing = true;
            viewState.items = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills viewState.items on the worker thread; nothing reads that list until
            // onPostExecute.
            loadVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Each load gets a new adapter built around the newly filled list; the cast holds
            // because items is only ever assigned an ArrayList in this class.
            currentAdapter = new VideoAdapter((ArrayList<StatusDetails>) viewState.items, showAds);
            viewState.recyclerView.setAdapter(currentAdapter);
            // Every load attaches a fresh two-column vertical staggered layout manager.
            viewState.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            viewState.isRefreshing = false;

            // The progress bar, empty view and swipe spinner are updated after an 800 ms delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    viewState.progressBar.setVisibility(View.GONE);
                    if (viewState.items.size() > 0) {
                        viewState.emptyView.setVisibility(View.GONE);
                    } else {
                        viewState.emptyView.setVisibility(View.VISIBLE);
                        viewState.emptyText.setText(context.getResources().getText(R.string.no_donwloaded_videos_found));
                    }

                    try {
                        viewState.swipeRefresh.setRefreshing(false);
                    } catch (Exception e) {

                    }
                }
            }, 800);

            // Each load resets the global selection count and broadcasts, even though
            // selectedItems is not cleared here.
            MainActivity.selectedCount = 0;
            Intent intent=new Intent("Msg");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Handles the two local actions registered in onCreateView.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // The fragment listens for two actions: deleted gallery videos and saved videos.
            // Either one triggers a full reload, unless a load is running.
            if (viewState.isRefreshing) return;


            // Clears the list behind the current adapter before replacing it, so the old rows
            // disappear at once.
            viewState.items.clear();
            currentAdapter.notifyDataSetChanged();

            // Until the task finishes, the grid shows this empty adapter; onPreExecute gives the
            // task a new list, and onPostExecute swaps in an adapter over that list.
            currentAdapter = new VideoAdapter((ArrayList<StatusDetails>) viewState.items,showAds);
            viewState.recyclerView.setAdapter(currentAdapter);
            viewState.progressBar.setVisibility(View.VISIBLE);

            // Runs on the thread pool, whereas the first load in onCreateView uses execute() and
            // its serial executor.
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };


    /**
     * Looks up the views and installs the swipe and button refresh handlers; it must run after
     * rootView is inflated and before the first load posts its result.
     */
    private void setupViews() {

        viewState.progressBar= rootView.findViewById(R.id.progressbar);
        viewState.emptyView = rootView.findViewById(R.id.not_status_found);

        viewState.recyclerView = rootView.findViewById(R.id.recyclerView);
        // Fixed size lets the grid skip relayout when its contents change, and the cache keeps up
        // to 30 off-screen rows bound.
        viewState.recyclerView.setHasFixedSize(true);
        viewState.recyclerView.setItemViewCacheSize(30);
        viewState.recyclerView.setDrawingCacheEnabled(true);
        viewState.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        viewState.layoutManager = new GridLayoutManager(getContext(), 2);
        viewState.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        viewState.refreshButton = rootView.findViewById(R.id.refresh);

        viewState.emptyText = rootView.findViewById(R.id.images_not_found);
        viewState.swipeRefresh = rootView.findViewById(R.id.swipeContainer);

        // The swipe path leaves the progress bar hidden, because the swipe spinner already shows
        // activity; the 800 ms callback stops that spinner.
        viewState.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // currentAdapter is set only in onPostExecute, but the first load's onPreExecute
                // sets this flag inside execute(), so the guard returns before currentAdapter can
                // be null.
                if (viewState.isRefreshing) return;

                viewState.items.clear();
                currentAdapter.notifyDataSetChanged();
                currentAdapter = new VideoAdapter((ArrayList<StatusDetails>) viewState.items ,showAds);
                viewState.recyclerView.setAdapter(currentAdapter);
                viewState.emptyView.setVisibility(View.GONE);

                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Same reset as the swipe path, but it also shows the progress bar, since no spinner is
        // visible.
        viewState.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewState.isRefreshing) return;

                viewState.items.clear();
                currentAdapter.notifyDataSetChanged();

                currentAdapter = new VideoAdapter((ArrayList<StatusDetails>) viewState.items,showAds);
                viewState.recyclerView.setAdapter(currentAdapter);
                viewState.progressBar.setVisibility(View.VISIBLE);
                viewState.emptyView.setVisibility(View.GONE);

                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is the host activity; the adapter later casts it to AppCompatActivity to show
        // interstitials.
        context = getActivity();

        // Setup runs only on the first call; later calls return the cached view, with its
        // receivers and list left as they are.
        if (rootView == null)
        {
            viewState = new ViewState();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_videos, container, false);
            setupViews();
            // onPostExecute runs on the main thread after this method returns, so imageHeights
            // below is filled before any row is bound.
            new LoadVideosTask().execute();
            // One receiver serves both actions, and each action triggers the same full reload.
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                    new IntentFilter(getResources().getString(R.string.intent_delete_gallery_videos)));

            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                    new IntentFilter(getResources().getString(R.string.intent_file_saved_videos)));

            // Index 0 holds the shortest height and index 2 the tallest; onBindViewHolder picks
            // among them by position.
            imageHeights = new int[3];
            imageHeights[0] = context.getResources().getDimensionPixelSize(R.dimen._140sdp);
            imageHeights[1] = context.getResources().getDimensionPixelSize(R.dimen._165sdp);
            imageHeights[2] = context.getResources().getDimensionPixelSize(R.dimen._190sdp);
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy, to match onCreateView registering it only once per fragment
        // instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Maps the ad's assets onto the views in the ad row layout, hides the assets the ad lacks,
     * then hands the ad to the view.
     */
    private void populateAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Media is made visible only when present; no branch here hides the media view.
        if (nativeAd.getMediaContent() != null) {
            mediaView.setVisibility(View.VISIBLE);

        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // A missing price uses INVISIBLE, which keeps its space in the layout, unlike the
            // other assets, which use GONE.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        // The advertiser view is hidden in every case, even after its text is set.
        adView.getAdvertiserView().setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);


        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.


        if (nativeAd.getMediaContent() == null) return;
        // The return above makes sure getMediaContent is not null when the controller is read.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // The callbacks are attached only for ads with video; onVideoEnd here only calls through
        // to its base method.
        if (vc.hasVideoContent()) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

}
