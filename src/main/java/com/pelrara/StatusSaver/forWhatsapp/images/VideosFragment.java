/*
 * Shows the video files found in a status media folder as a two-column staggered grid, with
 * multi-select and an optional native ad row. LoadVideosTask fills the fragment's videos list off
 * the main thread through loadVideos, and its onPostExecute wraps that list in a new VideoAdapter
 * kept in the static adapter field. Swipe-to-refresh, the refresh button and the two local
 * broadcast receivers all restart that task, gated by views.canReload. Selection state is spread
 * over each item's saved flag, the static selectedVideos list, MainActivity.selectedCount and a
 * long-press preference that switches taps from opening the player to toggling selection.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pelrara.StatusSaver.forWhatsapp.Activities.Videos_Detials;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdClosedListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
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

public class VideosFragment extends Fragment {
    /**
     * Set by a long press so that the click the same touch then delivers is ignored once; that
     * click clears it again.
     */
    Boolean suppressClick = false;
    /**
     * Static, so the selection outlives adapter rebuilds and is shared by every instance of this
     * fragment; the adapter's select, deselect, click and long-click handlers add and remove
     * items.
     */
    public static List<StatusDetails> selectedVideos = new ArrayList<>();
    Context context;
    View rootView;
    /**
     * Static, null until the first load finishes, and replaced on every finished load and every
     * reload request.
     */
    public static VideoAdapter adapter;
    VideoViews views;
    /**
     * Replaced by a fresh list in LoadVideosTask.onPreExecute and filled by loadVideos on a
     * background thread, so adapters built earlier keep pointing at the old list.
     */
    public List<StatusDetails> videos = new ArrayList<>();
    /**
     * Only assigned on Q and later, where loadVideos reads the folder as a document tree instead
     * of a file path.
     */
    private Uri mediaUri;
    /**
     * Held at fragment level so a loaded ad outlives adapter rebuilds and is rebound instead of
     * requested again.
     */
    NativeAd nativeAd;
    /**
     * Three row heights in pixels (small, medium, large) that onBindViewHolder picks from the item
     * position to give the staggered grid uneven rows.
     */
    int[] thumbnailHeights;
    AppPrefs appPrefs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        appPrefs=AppPrefs.getInstance(context);

        // The inflated view is kept across onCreateView calls, so views, receivers and the first
        // load are set up only once per fragment instance; a later call returns the same root.
        if (rootView==null) {
            views = new VideoViews();
            rootView = (LayoutInflater.from(context)).inflate(R.layout.fragment_videos, container, false);
            initViews();
            // Before Q no URI is needed, because loadVideos builds file paths from external
            // storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Boolean waB = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, context);
                // On Q and later the business preference, or a missing scoped folder permission,
                // selects the business route saved in AppPrefs; otherwise the regular saved route
                // is used. Both are stored as URI strings.
                if (waB || !appPrefs.isScopePermissionGranted()) {
                    mediaUri = Uri.parse(appPrefs.getSavedRouteWAB());
                } else {
                    mediaUri = Uri.parse(appPrefs.getSavedRoute());
                }
            }
            // The first load uses execute, the default serial executor; the reloads below use the
            // thread pool.
            new LoadVideosTask().execute();

            //broadcast receivers for notifying deletion of videos and refresh
            LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver, new IntentFilter(getResources().getString(R.string.intent_delete_videos)));
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.refresh_status_intent)));
            // Filled before any row is bound, since the task only sets the adapter in
            // onPostExecute, which runs after this block has returned.
            thumbnailHeights = new int[] {context.getResources().getDimensionPixelSize(R.dimen._140sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._165sdp), context.getResources().getDimensionPixelSize(R.dimen._190sdp)};

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the single registration in onCreateView; both receivers live as long as the
        // fragment instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * onPreExecute gives the background load a new list on the main thread, so the adapter shown
     * meanwhile keeps its own, and views.canReload stays false until the result is posted.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
           // Fills the list that onPreExecute just created; nothing is returned, the outcome is
           // read from the videos field.
           loadVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The cast holds because videos is always assigned an ArrayList. Each finished load
            // builds a new adapter rather than notifying the old one.
            adapter = new VideoAdapter((ArrayList<StatusDetails>) videos, showAds);
            views.recyclerView.setAdapter(adapter);
            views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // Reopened here on the main thread, so a reload request can only start once the grid
            // shows the new list.
            views.canReload = true;
            // Spinner, empty view and swipe indicator update 800 ms later; for example a load that
            // finds 0 files shows the empty view only after that delay.
            new Handler().postDelayed(new Runnable() {
                 public void run() {
                     views.progressBar.setVisibility(View.GONE);

                     if(videos.size()>0){
                         views.emptyView.setVisibility(View.GONE);
                     }else{
                         views.emptyView.setVisibility(View.VISIBLE);
                     }
                     // Any failure of the swipe layout call is swallowed so the spinner and empty
                     // view states set above still stand.
                     try{
                         views.swipeRefresh.setRefreshing(false);
                     }catch(Exception e){}
                }
            }, 800);
            // A new list starts with nothing selected, so the shared count is zeroed and announced
            // on the local "Msg" action.
            MainActivity.selectedCount=0;
            Intent i= new Intent("Msg");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Also blocks the swipe, button and receiver handlers while the background thread
            // writes to the list.
            views.canReload = false;
            videos = new ArrayList<>();

        }
    }
    /**
     * Runs on the background thread, only appends to videos and then sorts it; any failure while
     * listing is swallowed, keeping whatever was added before it, possibly nothing.
     */
    private void loadVideos() {
       try{
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

               Log.d("test", "fetchImages: inside version  block ");
               // A route that can no longer be read makes fromTreeUri or listFiles fail or come
               // back empty, which ends in an empty list.
               DocumentFile[] files = DocumentFile.fromTreeUri(context,mediaUri).listFiles();
               Log.d("test", "fetchImages: length  " + files.length);
               for (int i = 0; i < files.length; i++) {
                   // The extension match is case-sensitive: ".3GPP" only in capitals and the other
                   // six only in lower case, so "clip.MP4" is skipped.
                   if (files[i].getName().endsWith(".3GPP") || files[i].getName().endsWith(".3gp") ||
                           files[i].getName().endsWith(".mp4") || files[i].getName().endsWith(".flv") ||
                           files[i].getName().endsWith(".mkv") || files[i].getName().endsWith(".webm") ||
                           files[i].getName().endsWith(".avi")) {
                       StatusDetails v = new StatusDetails();
                       v.setTitle(files[i].getName());
                       // On Q and later the thumbnail field holds the document URI string, which
                       // onBindViewHolder and the detail screen load; before Q it holds an
                       // absolute file path.
                       v.setThumbnail(files[i].getUri().toString());
                       v.setSaved(false);
                       // The last-modified time is stored in the path field as text; it is the
                       // only sort key used below.
                       v.setPath(String.valueOf(files[i].lastModified()));
                       videos.add(v);
                       Log.d("test", "documentFiles: " + files[i].getName());
                   }
               }
           }else {
               // Before Q the folder is read straight from external storage.
               String targetPath="";
              Boolean waB= PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,getContext());
              // The business preference is read again here to pick the legacy folder name.
              if(waB){
                  targetPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses";
                  Log.d("test", "onStart: "+targetPath);
              }else{
                  targetPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
                  Log.d("test", "onStart: "+targetPath);
              }
               File targetDirector = new File(targetPath);

               // When the legacy folder cannot be listed (listFiles returns null if it is missing
               // or unreadable), the folder under Android/media for the same app variant is tried
               // instead.
               if (targetDirector.listFiles()== null && waB) {
                   targetPath = Environment.getExternalStorageDirectory().toString() +
                           "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";

                   targetDirector = new File(targetPath);
               }else if(targetDirector.listFiles()== null){
                   targetPath = Environment.getExternalStorageDirectory().toString() +
                           "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
                   targetDirector = new File(targetPath);
               }
               // When the fallback also cannot be listed, files is null and the loop throws, which
               // the outer catch turns into an empty result.
               File[] files = targetDirector.listFiles();


               for (int i = 0; i < files.length; i++) {
                   if (files[i].getName().endsWith(".3GPP") || files[i].getName().endsWith(".3gp") ||
                           files[i].getName().endsWith(".mp4") || files[i].getName().endsWith(".flv") ||
                           files[i].getName().endsWith(".mkv") || files[i].getName().endsWith(".webm") ||
                           files[i].getName().endsWith(".avi")) {
                       StatusDetails v = new StatusDetails();
                       v.setTitle(files[i].getName());
                       v.setThumbnail(files[i].getAbsolutePath());
                       v.setSaved(false);
                       v.setPath(String.valueOf(files[i].lastModified()));
                       videos.add(v);
                   }
               }

           }
       }catch (Exception e){}
        // Compares the stored times as text in reverse order, so with equal digit counts the
        // newest file comes first: "1700" sorts before "1600".
        Collections.sort(videos, new Comparator<StatusDetails>() {
            @Override
            public int compare(final StatusDetails object1, final StatusDetails object2) {
                return object2.getPath().compareTo(object1.getPath());
            }
        } );

    }

    private void initViews() {
        views.progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        views.emptyView = (LinearLayout) rootView.findViewById(R.id.not_status_found);
        views.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Row heights vary, but the grid's own size does not depend on its content, which is what
        // setHasFixedSize declares.
        views.recyclerView.setHasFixedSize(true);
        views.recyclerView.setItemViewCacheSize(30);
        views.recyclerView.setDrawingCacheEnabled(true);
        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        views.layoutManager = new GridLayoutManager(getContext(), 2);
        views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        views.refreshButton = (Button) rootView.findViewById(R.id.refresh);
        views.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a load runs; that load's delayed runnable then stops the swipe
                // indicator.
                if (!views.canReload) return;

                // Clears the current list in place so the old adapter sees zero items when
                // notified; a new adapter on that same empty list is then shown until the task
                // posts the next one.
                videos.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideoAdapter((ArrayList<StatusDetails>) videos, showAds);
                views.recyclerView.setAdapter(adapter);
                views.emptyView.setVisibility(View.GONE);
               // Unlike the first load this runs on the thread pool; onPreExecute then swaps
               // videos for a new list.
               new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!views.canReload) return;
                videos.clear();
                adapter.notifyDataSetChanged();
                adapter = new VideoAdapter((ArrayList<StatusDetails>) videos, showAds);
                views.recyclerView.setAdapter(adapter);

                // Same sequence as the swipe handler, but with the centre spinner shown since no
                // swipe indicator is active.
                views.progressBar.setVisibility(View.VISIBLE);
                views.emptyView.setVisibility(View.GONE);
               new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

    }

    /**
     * Set true or false by the native ad listener when a request succeeds or fails.
     */
    Boolean adLoaded;
    /**
     * Passed to each new adapter; while it is false, getItemViewType returns 0 for every position
     * and no ad row is created.
     */
    Boolean showAds = false;
    /**
     * The adapter wraps the fragment's videos list without copying it, so clearing that list
     * empties this adapter. With showAds true, position 2 is an ad row of type 1. Every adapter
     * built here is passed the fragment's showAds, which starts false.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        /**
         * Replaced by the caller's list in the constructor, so this initial empty list is
         * discarded at once.
         */
        List<StatusDetails> videos = new ArrayList<>();
        /**
         * Marks that this adapter has started one ad request, so later binds of the ad row do not
         * start another; a rebuilt adapter starts again at false.
         */
        Boolean adLoading = false;
        /**
         * Records the last bound position; the click handlers use getAdapterPosition instead.
         */
        int position = 0;
        Boolean showAds;
        public VideoAdapter(ArrayList<StatusDetails> videos, Boolean showAds) {
            this.videos = videos;
            this.showAds = showAds;
        }
        // maps the ad row position back to a list index when ads are shown
        private int toVideoIndex(int position) {
            // With showAds true, position 2 maps to 2 - 2/2 = 1; every other position, and every
            // position when showAds is false, maps to itself.
            return showAds && position == 2 ? position - position / 2 : position;
        }

        /**
         * The saved flag doubles as the selected mark; items already in selectedVideos are not
         * added or counted twice, but are still marked.
         */
        public void selectAll() {
           for (int i=0;i<videos.size();i++)
           {
               if(!selectedVideos.contains(videos.get(i)))
               {
                   selectedVideos.add(videos.get(i));
                   // Incremented once per newly added item, so selecting all of 5 items with 2
                   // already selected raises the count by 3.
                   MainActivity.selectedCount++;
               }
               videos.get(i).setSaved(true);
           }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {  return videos.size();
        }

        @Override
        public int getItemViewType(int position) {
            if(showAds && position == 2) return 1;
            return 0;
        }

        /**
         * Removes this list's items from the shared selection and ends selection mode by clearing
         * the long-press preference, so later binds hide the icons.
         */
        public void deselectAll() {
            for (int i=0;i<videos.size();i++)
            {
                if(selectedVideos.contains(videos.get(i)))
                {
                    selectedVideos.remove(videos.get(i));
                    // The count is set to 0 rather than decremented whenever at least one item is
                    // removed.
                    MainActivity.selectedCount=0;
                }
                videos.get(i).setSaved(false);
            }
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_videos_pref),false,context);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, int position) {
            try {
                this.position = position;
                if (getItemViewType(position) != 1) {
                    // Heights by position: 0 and other even positions get the large height, 1 the
                    // medium one and odd positions from 3 on the small one, e.g. 0→L, 1→M, 2→L,
                    // 3→S, 4→L.
                    if(position != 0) {
                        if (position == 1) {
                            holder.thumbnail.getLayoutParams().height = thumbnailHeights[1];
                        } else if(position % 2 == 0) {
                            holder.thumbnail.getLayoutParams().height = thumbnailHeights[2];
                        } else {
                            holder.thumbnail.getLayoutParams().height = thumbnailHeights[0];
                        }
                    } else {
                        holder.thumbnail.getLayoutParams().height = thumbnailHeights[2];
                    }
                    RequestBuilder<Drawable> request;
                    // The thumbnail string is a URI on Q and later and a file path before,
                    // matching how loadVideos stored it, so the same version test picks how to
                    // load it.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        Uri uri=Uri.parse(videos.get(position).getThumbnail());
                        request = Glide.with(context).load(uri);
                        // Thumbnails skip the memory cache and are centre-cropped into the resized
                        // view.
                        request.skipMemoryCache(true);
                        request.centerCrop();

                    }else{
                        File file= new File(videos.get(position).getThumbnail());
                        request = Glide.with(context).load(file);
                        request.skipMemoryCache(true);
                        request.centerCrop();
                    }
                    request.into(holder.thumbnail);
                    Boolean isLongPressed = PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_videos_pref)
                            , false, context);
                    // Outside selection mode every bound row loses its mark, so marks left from an
                    // earlier selection disappear as rows are redrawn.
                    if (!isLongPressed) {
                        videos.get(toVideoIndex(position)).setSaved(false);
                        holder.selectedIcon.setVisibility(View.GONE);

                    } else {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }
                    // This final check decides the icon, overriding the visibility set just above.
                    if (videos.get(toVideoIndex(position)).getSaved()) {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedIcon.setVisibility(View.GONE);
                    }
                } else {
                    // The ad row stays empty and hidden when the ads-free preference is set.
                    if(!(PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref),
                            false, context))) {
                        // An ad that is already loaded is rebound into a freshly inflated ad view
                        // each time the row is bound.
                        if (nativeAd != null) {
                            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                            bindNativeAd(nativeAd, adView);
                            try {
                                holder.adContainer.removeAllViews();
                                holder.adContainer.addView(adView);
                            } catch (NullPointerException e) {

                            }
                            holder.adContainer.setVisibility(View.VISIBLE);
                        } else if (!adLoading) {
                            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, context.getResources().getString(R.string.nativeID_receyler_view));

                            // When the ad arrives it is cached in nativeAd for later binds and
                            // shown in the holder that made the request.
                            adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd loadedAd) {
                                    nativeAd = loadedAd;
                                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                                    bindNativeAd(nativeAd, adView);
                                    try {
                                        holder.adContainer.removeAllViews();
                                        holder.adContainer.addView(adView);
                                    } catch (NullPointerException e) {

                                    }
                                }

                            });
                            // Video ads start muted.
                            VideoOptions videoOptions = new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build();
                            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                    .setVideoOptions(videoOptions).build();
                            adLoaderBuilder.withNativeAdOptions(adOptions);
                            adLoaderBuilder.withAdListener(new AdListener() {


                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    adLoaded = false;
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    adLoaded = true;
                                }
                            });
                            adLoaderBuilder.build()
                                    .loadAd(new AdRequest.Builder().build());

                            // Set right after the request starts, so a second bind before the ad
                            // arrives does not request again.
                            adLoading = true;
                        }
                    } else {
                        // Covers a holder that has no ad container.
                        try {
                            holder.adContainer.setVisibility(View.GONE);
                        } catch (Exception e) {}
                    }
                }
            }catch (Exception e){

            }

        }
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The video layout is inflated for every view type, even when the ad layout is the one
            // returned.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_template, viewGroup, false);
            switch (viewType) {
                case 1: {
                    View nativeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, viewGroup, false);
                    return new VideoViewHolder(nativeView);
                }
                default: {
                    return new VideoViewHolder(v);
                }
            }
        }
        class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            ImageView thumbnail, selectedIcon;

            FrameLayout adContainer;

            public VideoViewHolder(View itemView) {
                super(itemView);
                try {
                    // If the layout has no thumbnail view, setting the listeners throws and the
                    // catch leaves the holder without click handling.
                    this.thumbnail = itemView.findViewById(R.id.imageView);
                    ImageButton imageButton = (ImageButton) itemView.findViewById(R.id.imgBdon);
                    this.selectedIcon = (ImageView) itemView.findViewById(R.id.selectedImage);
                    this.thumbnail.setOnClickListener(this);
                    this.thumbnail.setOnLongClickListener(this);
                }catch (Exception e){}

                try {
                    // Null in rows whose layout has no ad container; the ad branch of
                    // onBindViewHolder catches its failures.
                    adContainer = itemView.findViewById(R.id.frame_layout_adapter);
                }catch (Exception e){}
            }

            @Override
            public void onClick(View v) {
                try {
                    // A long press that starts selection also delivers this click, because
                    // onLongClick returns false; the flag drops it so the item is not toggled
                    // straight back.
                    if(suppressClick) {
                        suppressClick = false;
                        return;
                    }
                    // In selection mode a tap toggles the item's mark, the shared count and its
                    // place in selectedVideos, then broadcasts "Msg" and redraws the row.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_videos_pref)
                            , false, context)) {

                        if (videos.get(toVideoIndex(getAdapterPosition())).getSaved()) {
                            videos.get(toVideoIndex(getAdapterPosition())).setSaved(false);
                            MainActivity.selectedCount--;
                            selectedVideos.remove(videos.get(toVideoIndex(getAdapterPosition())));
                        } else {
                            videos.get(toVideoIndex(getAdapterPosition())).setSaved(true);
                            MainActivity.selectedCount++;
                            selectedVideos.add(videos.get(toVideoIndex(getAdapterPosition())));
                        }
                        Intent in = new Intent("Msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
                        VideoAdapter.this.notifyItemChanged(getAdapterPosition());
                    } else {
                        // Outside selection mode taps are counted in preferences; counts 0, 3, 6
                        // and so on go through the interstitial first and open the detail screen
                        // when it closes, while 1, 2, 4, 5 open it directly.
                        int num = PrefsHelper.getInstance().readInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);

                        if(num%3 == 0) {
                            InterstitialAdManager.getInstance().showAd((AppCompatActivity) context, new AdClosedListener() {
                                @Override
                                public void onAdClosed(boolean adDismissed) {
                                    // The item is looked up by adapter position only when the ad
                                    // closes.
                                    PrefsHelper.getInstance().writeString(getResources().getString(R.string.vidoe_path), VideoAdapter.this.videos.get(getAdapterPosition()).getThumbnail(), getContext());
                                    Intent detailIntent = new Intent(getContext(), Videos_Detials.class);
                                    detailIntent.putExtra("pos", getAdapterPosition() + "");
                                    detailIntent.putExtra(getResources().getString(R.string.frag_position), 2);
                                    detailIntent.putExtra("hide", "hide_delete");
                                    detailIntent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                    detailIntent.putExtra(getResources().getString(R.string.intent_path), VideoAdapter.this.videos.get(getAdapterPosition()).getThumbnail());
                                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    startActivity(detailIntent);
                                }
                            });
                        } else {
                            PrefsHelper.getInstance().writeString(getResources().getString(R.string.vidoe_path), VideoAdapter.this.videos.get(toVideoIndex(getAdapterPosition())).getThumbnail(), getContext());
                            Intent detailIntent = new Intent(getContext(), Videos_Detials.class);
                            detailIntent.putExtra(getResources().getString(R.string.intent_path), VideoAdapter.this.videos.get(toVideoIndex(getAdapterPosition())).getThumbnail());
                            detailIntent.putExtra(getResources().getString(R.string.frag_position), 2);
                            detailIntent.putExtra("hide", "hide_delete");
                            detailIntent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                            // The thumbnail string is passed both as a stored preference and as an
                            // intent extra, with fragment position 2.
                            detailIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(detailIntent);
                        }

                        // The counter advances whether or not an ad was shown, e.g. 0 becomes 1 so
                        // the next tap opens directly.
                        num++;
                        PrefsHelper.getInstance().writeInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), num, context);

                    }
                }catch (Exception e){}

            }

            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator;
                try {
                    // Records tab position 2 on every long press, even when selection mode is
                    // already on.
                    PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref), 2, context);
                    // Already in selection mode: the long press does nothing more and, since
                    // suppressClick stays false, the following click toggles the item.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_videos_pref)
                            , false, context)) {
                        return false;
                    }
                    // Turns selection mode on and selects the pressed item, then stores the delete
                    // title and message strings under their preference keys.
                    PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.long_pressd_videos_pref), true, context);
                    MainActivity.selectedCount++;
                    videos.get(toVideoIndex(getAdapterPosition())).setSaved(true);
                    Intent in = new Intent("Msg");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(in);
                    selectedVideos.add(videos.get(toVideoIndex(getAdapterPosition())));
                    VideoAdapter.this.notifyItemChanged(getAdapterPosition());
                    PrefsHelper.getInstance().writeString(getResources().getString(R.string.delete_diloug_title_pref),
                            getResources().getString(R.string.delete_images_title), context);
                    PrefsHelper.getInstance().writeString(getResources().getString(R.string.delete_dialoug_msg_pref),
                            getResources().getString(R.string.delete_images_msg), context);
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect needs API 26; older devices use the millisecond overload
                    // with the same 100 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        try {
                            vibrator.vibrate(100);
                        } catch (Exception e) {}
                    }
                } catch (Exception e) {
                    return false;
                }
                try {
                    suppressClick = true;
                } catch (Exception e) {}
                // Returning false lets the click also fire; suppressClick, set just above, makes
                // onClick drop it.
                return false;
            }
        }
    }
    /**
     * canReload is false while a load runs; reloads asked for meanwhile are not started.
     */
    public class VideoViews {
        ProgressBar progressBar;
        /**
         * Starts true so the first user-triggered reload is allowed; LoadVideosTask clears it in
         * onPreExecute and sets it in onPostExecute.
         */
        Boolean canReload=true;
        LinearLayout emptyView;
        GridLayoutManager layoutManager;
        RecyclerView recyclerView;
        Button refreshButton;
        private SwipeRefreshLayout swipeRefresh;
    }
    /**
     * Reloads without swapping the adapter first, unless a load is running. The shown adapter
     * keeps its list until the task posts the new one.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
           if (views.canReload) new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // canReload is cleared here before the list is emptied, and onPreExecute clears it
            // again; a delete notice that arrives during a load is dropped and that load's result
            // stands.
            if(views.canReload){
                views.canReload=false;
                videos.clear();
                adapter.notifyDataSetChanged();
                adapter= new VideoAdapter((ArrayList<StatusDetails>) videos, showAds);
                views.recyclerView.setAdapter(adapter);
                views.progressBar.setVisibility(View.VISIBLE);
               new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Registers each asset view with the NativeAdView, fills them from the ad, hides the ones the
     * ad lacks, and only then attaches the ad with setNativeAd.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        // The media view is only made visible here, never hidden, so without media content it
        // keeps the layout's own visibility.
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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            // Price uses INVISIBLE rather than GONE, so its space stays in the layout.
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The advertiser text is filled when present, but the next line hides the view in every
        // case.
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        adView.getAdvertiserView().setVisibility(View.GONE);
        adView.setNativeAd(nativeAd);
        // Ads without media content stop here; for video content a lifecycle callback is set that
        // only forwards onVideoEnd to its superclass.
        if (nativeAd.getMediaContent() == null) return;
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }

            });
        }
    }

}
