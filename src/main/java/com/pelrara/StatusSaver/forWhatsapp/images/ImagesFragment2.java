/*
 * Shows the image files found in a status folder as a two-column staggered grid, with multi-select
 * and an optional native ad slot. LoadImagesTask gives views.items a fresh list in onPreExecute,
 * fills it off the main thread through loadStatuses, then wraps it in a new ImageAdapter2 and sets
 * views.loaded so later refreshes are allowed. The swipe gesture, the refresh button and the two
 * local broadcasts each start another task, and each is ignored while views.loaded is false.
 * Selection lives in each item's saved flag, the static selectedItems list,
 * MainActivity.selectedCount and the long_pressd_images_pref preference, which the adapter and its
 * holders update together. Outside selection mode a tap opens Videos_Detials with the item's path,
 * first showing an interstitial when a stored tap counter is a multiple of three.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

import android.app.PendingIntent;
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

import androidx.fragment.app.Fragment;
import androidx.documentfile.provider.DocumentFile;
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

/**
 * Both local receivers are registered in the first onCreateView call and unregistered in
 * onDestroy, so each one is registered once for each instance of this fragment.
 */
public class ImagesFragment2 extends Fragment {

    /**
     * Kept after the first inflation, so onCreateView returns the same view tree and starts no
     * second load when the fragment's view is created again.
     */
    View rootView;
    Context context;

    FragmentViews views;

     /**
      * Set to true after each refresh, reload and selection change made by this class and its
      * adapter.
      */
     boolean dataChanged;
    /**
     * Like the delete receiver, this starts no load while another one is running.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the delete receiver, this keeps the current grid and adapter and does not
            // show the progress bar; the old items stay on screen until onPostExecute installs the
            // adapter for the new list.
            if (views.loaded) new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is cleared and the grid emptied before the reload, so deleted files are not
            // shown while the background scan runs.
            if (views.loaded) {
                views.loaded = false;
                views.items.clear();
                dataChanged = true;
                imageAdapter.notifyDataSetChanged();

                // The adapter gets the same list object as views.items, not a copy. Clearing
                // views.items changes the adapter's data directly. The cast needs views.items to
                // stay an ArrayList.
                imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, getContext(), nativeAdsEnabled);
                views.recyclerView.setAdapter(imageAdapter);
                // The bar is hidden again 800 ms after the load finishes, by the runnable posted
                // in onPostExecute.
                views.progressBar.setVisibility(View.VISIBLE);

                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };
    /**
     * When true, loadStatuses adds the second image twice and each adapter gives position 2 to the
     * native ad.
     */
    Boolean nativeAdsEnabled = false;
    /**
     * Static, so it is shared by every instance of this fragment and holds the same StatusDetails
     * objects as the adapter's list; entries stay here across reloads until deselectAll or a click
     * removes them.
     */
    public static List<StatusDetails> selectedItems = new ArrayList<>();
    /**
     * Only assigned on Q and later, where loadStatuses reads the document tree at this URI; below
     * Q it stays null and the file-path branch is used.
     */
    private Uri mediaUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The context from getActivity() is cached here for the rest of the fragment; the adapter,
        // the receivers and the click handlers all use this field.
        appPrefs = AppPrefs.getInstance(context = getActivity());
        // Everything in this block runs only on the first call, while rootView is still null.
        if (rootView == null) {
            views = new FragmentViews();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_images, container, false);
            initViews();
            //load saved status

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // The saved route is used only when wa_business_pref is off and the scope
                // permission is granted; in any other case, including pref off with no permission,
                // the WAB route is parsed instead.
                if (!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, context) && appPrefs.isScopePermissionGranted()) {
                    mediaUri = Uri.parse(appPrefs.getSavedRoute());

                } else
                    mediaUri = Uri.parse(appPrefs.getSavedRouteWAB());
            }
            // execute() runs onPreExecute on this thread right away, so views.loaded is already
            // false and views.items is already a new list before the receivers below are
            // registered.
            new LoadImagesTask().execute();

            LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver, new IntentFilter(getResources().getString(R.string.intent_delete_images)));
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.refresh_status_intent)));
            // Set after the task starts but still safe for binding: onPostExecute is posted to the
            // main thread, which cannot run it until this method returns, so the sizes exist
            // before any item is bound.
            thumbnailSizes = new int[]{
                    context.getResources().getDimensionPixelSize(R.dimen._140sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._165sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._190sdp)
            };
        }
        return rootView;
    }

    /**
     * This runs on a background thread and fills the new views.items that onPreExecute set.
     */
    private void loadStatuses() {
        views.items.clear();
        //get status directory
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // On Q and later the entries come from the document tree at mediaUri, and the
                // stored path is a URI string. Below Q it is an absolute file path.
                // The binding in onBindViewHolder chooses how to open each item by the same
                // SDK check.
                DocumentFile[] files = DocumentFile.fromTreeUri(context, mediaUri).listFiles();
                // The suffix test is case-sensitive, so a name such as "a.JPG" is skipped. Each
                // item's thumbnail holds the document URI string that onBindViewHolder parses
                // again.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png")) {
                        final StatusDetails details = new StatusDetails();
                        details.setTitle(files[i].getName());
                        details.setThumbnail(files[i].getUri().toString());
                        details.setSaved(false);
                        // The path field holds the last-modified time as a decimal string; in this
                        // file it serves only as the sort key.
                        details.setPath(String.valueOf(files[i].lastModified()));
                        views.items.add(details);
                        Log.d("TAG", "fetchImages" + files[i].getName());
                    }
                }
            } else {
                File statusDirectory;
                File[] listFile;
                // With wa_business_pref on, the business-app folders are tried; otherwise the
                // default ones. In both cases the older folder directly under external storage is
                // tried before the one under Android/media.
                if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getContext())) {

                    String statusDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses";
                    Log.d("test", "onStart: " + statusDir);
                    statusDirectory = new File(statusDir);
                    listFile = statusDirectory.listFiles();


                    // listFiles returns null when the directory is missing or unreadable, which
                    // triggers the fallback directory.
                    if (listFile==null){
                        String  statusDir2 = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
                        statusDirectory = new File(statusDir2);
                        listFile = statusDirectory.listFiles();

                    }


                 } else {
                    String statusDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
                    Log.d("test", "onStart: " + statusDir);
                    statusDirectory = new File(statusDir);
                    listFile = statusDirectory.listFiles();

                    if (listFile==null){
                        String  statusDir2 = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
                        statusDirectory = new File(statusDir2);
                        listFile = statusDirectory.listFiles();

                    }


                }
                // If both lookups returned null, reading listFile.length throws, the catch below
                // swallows it, and the load ends with an empty list, which shows the empty view.
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().endsWith(".jpg") || listFile[i].getName().endsWith(".png")) {
                        final StatusDetails details = new StatusDetails();
                        details.setTitle(listFile[i].getName());
                        details.setThumbnail(listFile[i].getAbsolutePath());
                        details.setSaved(false);
                        details.setPath(String.valueOf(listFile[i].lastModified()));
                        views.items.add(details);
                    }
                }
            }

        } catch (Exception ignored) {
        }

        // Sorts newest first by comparing the path strings in reverse. The strings compare as
        // text, which matches numeric order while the times have the same number of digits, such
        // as "1500" before "1200".
        Collections.sort(views.items, new Comparator<StatusDetails>() {
            @Override
            public int compare(StatusDetails o1, StatusDetails o2) {
                return o2.getPath().compareTo(o1.getPath());
            }
        });

        // The sorted items are rebuilt into fresh objects. The copies keep thumbnail and path and
        // start unselected; the title is not copied.
        List <StatusDetails> temp = new ArrayList<>();
        temp.addAll(views.items);
        views.items.clear();
        int counter = 0;

        for (int i = 0; i < temp.size(); i++) {

            // Every entry already passed the same suffix test during the scan, so each one is
            // copied here.
            if (temp.get(i).getTitle().endsWith(".jpg") || temp.get(i).getTitle().endsWith(".png")) {
                final StatusDetails details = new StatusDetails();
                details.setThumbnail(temp.get(i).getThumbnail());
                details.setSaved(false);
                details.setPath(temp.get(i).getPath());
                counter++;
                // With ads on, the second image is added twice, as the same object. Example:
                // images A, B, C become A, B, B, C, so B sits at positions 1 and 2 and position 2
                // is the one the adapter draws as the ad.
                if (nativeAdsEnabled && counter == 2) {
                    details.setThumbnail(temp.get(i).getThumbnail());
                    details.setSaved(false);
                    details.setPath(temp.get(i).getPath());
                    views.items.add(details);
                }


                views.items.add(details);
            }
        }
    }

    com.google.android.gms.ads.nativead.NativeAd nativeAd;
    int[] thumbnailSizes;

    /**
     * Looks up the views into the shared FragmentViews holder and wires both refresh controls; it
     * runs once, from the first onCreateView.
     */
    private void initViews() {

        views.progressBar = rootView.findViewById(R.id.progressbar);
        views.emptyView = rootView.findViewById(R.id.not_status_found);
        views.recyclerView = rootView.findViewById(R.id.recyclerView);
        views.recyclerView.setHasFixedSize(true);

        // Up to 30 off-screen item views are kept bound, so scrolling back to them needs no
        // rebind.
        views.recyclerView.setItemViewCacheSize(30);

        views.recyclerView.setDrawingCacheEnabled(true);
        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        views.gridLayoutManager = new GridLayoutManager(getContext(), 2);
        views.refreshButton = rootView.findViewById(R.id.refresh);
        // Two vertical columns; items of different heights, set in onBindViewHolder, pack unevenly
        // into the columns.
        views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        views.swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is already running, the swipe spinner is left on for that load's
                // onPostExecute to stop.
                if (!views.loaded) return;

                views.items.clear();
                imageAdapter.notifyDataSetChanged();

                // The cast only works while views.items is an ArrayList. onPreExecute then gives
                // views.items a new list, so this adapter shows the cleared old list until
                // onPostExecute replaces it.
                imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, getContext(), nativeAdsEnabled);
                views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                views.recyclerView.setAdapter(imageAdapter);
                dataChanged = true;
                views.emptyView.setVisibility(View.GONE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Does the same as the swipe handler, but shows the progress bar, since no swipe spinner
        // is running.
        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!views.loaded) return;
                views.items.clear();
                imageAdapter.notifyDataSetChanged();

                imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, getContext(), nativeAdsEnabled);
                views.recyclerView.setAdapter(imageAdapter);
                views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                views.progressBar.setVisibility(View.VISIBLE);
                views.emptyView.setVisibility(View.GONE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Static and replaced on every load and refresh, so code elsewhere that reads it sees only the
     * newest adapter.
     */
    public static ImageAdapter2 imageAdapter;

    /**
     * An inner class, so it reads the fragment's context, nativeAd, thumbnailSizes, suppressClick
     * and dataChanged fields directly.
     */
    public class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.ImageViewHolder> {

        /**
         * Holds the position most recently passed to onBindViewHolder.
         */
        int currentPosition = 0;

        /**
         * adRequested belongs to each adapter, so every new adapter made by a reload can ask for
         * an ad again while the shared nativeAd is still null.
         */
        Boolean adsEnabled, adRequested = false;

        List<StatusDetails> items;

        /**
         * The context argument is not stored; this adapter uses the fragment's context field.
         */
        public ImageAdapter2(ArrayList<StatusDetails> items, Context context, Boolean adsEnabled) {
            this.items = items;
            this.adsEnabled = adsEnabled;
        }

        /**
         * Adds each item to selectedItems once and raises MainActivity.selectedCount once for each
         * addition. With ads on, the same object at positions 1 and 2 is added only once, because
         * of the contains check.
         */
        public void selectAll() {

            for (int i = 0; i < items.size(); i++) {
                if (!selectedItems.contains(items.get(i))) {
                    selectedItems.add(items.get(i));
                    MainActivity.selectedCount++;
                }

                items.get(i).setSaved(true);
            }
            dataChanged = true;
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {

            // With ads on, the duplicated entry behind the ad slot already counts that slot.
            return items.size();

        }

        /**
         * Type 1, the ad slot, is returned only for position 2 and only when ads are enabled;
         * every other position is type 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (adsEnabled) {
                if (position == 2 && adsEnabled) {
                    return 1;
                } else {
                    return 0;
                }
            } else
                return 0;
        }

        /**
         * Only the ad slot is remapped. With ads on, position 2 gives 2 - 2/2 = 1, the first copy
         * of the duplicated item; every other position is returned unchanged.
         */
        private int toItemPosition(int position) {
            if (adsEnabled && position == 2)

                return position - (position / 2);
            else return position;
        }
        /**
         * MainActivity.selectedCount is set to 0 whenever any listed item is removed, not
         * decreased once per item; if none was in selectedItems, the count is left unchanged.
         */
        public void deselectAll() {

            for (int i = 0; i < items.size(); i++) {

                if (selectedItems.contains(items.get(i))) {
                    selectedItems.remove(items.get(i));
                    MainActivity.selectedCount = 0;
                }

                items.get(i).setSaved(false);
            }

            // Turning this preference off ends selection mode for the whole tab. Bound items also
            // read it in onBindViewHolder.
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_images_pref), false, context);

            dataChanged = true;
            notifyDataSetChanged();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The image layout is inflated for every view type, but it is used only for type 0;
            // the ad slot uses its own container layout.
            final View imageItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_template, parent, false);
            if (viewType != 1)
                return new ImageViewHolder(imageItemView);
            else {
                final View adContainerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
                return new ImageViewHolder(adContainerView);
            }
        }

        /**
         * The whole bind sits inside a catch-all, so any exception leaves the holder partly bound
         * and shows no error.
         */
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            try {
                currentPosition = position;

                if (getItemViewType(position) == 1) {

                    // With ads_free_version_pref on, the ad slot keeps its empty container and
                    // nothing is requested.
                    if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, context)) {
                        return;
                    }
                    // nativeAd is a fragment field, so an ad loaded by one adapter is reused by
                    // each later adapter without another request.
                    if (nativeAd != null) {
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                        populateNativeAd(nativeAd, adView);
                        try {
                            holder.adContainer.removeAllViews();
                            holder.adContainer.addView(adView);
                        } catch (NullPointerException ignored) {
                        }
                        holder.adContainer.setVisibility(View.VISIBLE);
                    } else {

                        // Requests at most one ad per adapter, even when the slot is bound again
                        // before the ad arrives.
                        if (!adRequested) {

                            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, context.getResources().getString(R.string.nativeID_receyler_view));
                            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

                                @Override
                                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd loadedAd) {
                                    // The callback fills the holder captured when the request was
                                    // made; if that holder was recycled meanwhile, the ad goes
                                    // into whatever it now shows.
                                    nativeAd = loadedAd;
                                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                                    populateNativeAd(loadedAd, adView);
                                    try {
                                        holder.adContainer.removeAllViews();
                                        holder.adContainer.addView(adView);
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            });
                            // Video ads start muted.
                            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                            videoOptionsBuilder.setStartMuted(true);
                            VideoOptions videoOptions = videoOptionsBuilder.build();
                            com.google.android.gms.ads.nativead.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder();
                            adOptionsBuilder.setVideoOptions(videoOptions);
                            builder.withNativeAdOptions(adOptionsBuilder.build());
                            // These callbacks only record the load result in the fragment's
                            // adLoaded field.
                            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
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
                            builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                            // Set right after the request goes out, so later binds of the slot
                            // wait for the callback instead of asking again.
                            adRequested = true;

                        }
                    }

                } else {


                    try {

                        // Item heights alternate to make the staggered look. Position 0 gets the
                        // largest size, position 1 the middle one, then even positions get the
                        // largest and odd ones the smallest; for example 4 gets _190sdp and 5 gets
                        // _140sdp.
                        if (position == 0) {
                            holder.imageView.getLayoutParams().height = thumbnailSizes[2];
                        } else if (position == 1) {
                            holder.imageView.getLayoutParams().height = thumbnailSizes[1];
                        } else {
                            if (position % 2 == 0) {
                                holder.imageView.getLayoutParams().height = thumbnailSizes[2];
                            } else {
                                holder.imageView.getLayoutParams().height = thumbnailSizes[0];
                            }
                        }
                        RequestBuilder<Drawable> request;
                        // The stored thumbnail is a content URI on Q and later and a file path
                        // below Q, matching how loadStatuses built it.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(items.get(position).getThumbnail());
                            request = Glide.with(context).load(uri);
                            request.skipMemoryCache(true);
                            request.centerCrop();
                        } else {
                            final File imgFile = new File(items.get(position).getThumbnail());
                            request = Glide.with(context).load(imgFile);
                            request.skipMemoryCache(true);
                            request.centerCrop();
                        }

                        request.into(holder.imageView);

                    } catch (OutOfMemoryError | Exception ignored) {


                    }
                    // In this branch toItemPosition returns position unchanged, because with ads
                    // on position 2 takes the ad branch above.
                    try {

                        // When selection mode is off, any leftover saved flag is cleared so the
                        // item shows unselected.
                        if (!PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                            items.get(toItemPosition(position)).setSaved(false);
                            holder.selectionIndicator.setVisibility(View.GONE);
                        } else {
                            holder.selectionIndicator.setVisibility(View.VISIBLE);
                        }

                        // This second check decides the indicator, so it shows exactly when the
                        // item's saved flag is set.
                        if (items.get(toItemPosition(position)).getSaved()) {
                            holder.selectionIndicator.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectionIndicator.setVisibility(View.GONE);
                        }

                    } catch (Exception error) {

                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Registers each asset view with the NativeAdView and fills it from the ad. Views for
         * missing assets are hidden so the row closes up.
         */
        private void populateNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {

            MediaView adMedia = adView.findViewById(R.id.ad_media);
            adView.setMediaView(adMedia);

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
            if (nativeAd.getMediaContent() != null)
                adMedia.setVisibility(View.VISIBLE);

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
                // A missing price uses INVISIBLE rather than GONE, so its space stays in the
                // layout.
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

            if (nativeAd.getAdvertiser() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            }

            // The advertiser text is set above, but this view is hidden in every case.
            adView.getAdvertiserView().setVisibility(View.GONE);

            // Called after all asset views are registered, which the ads SDK needs before it can
            // track clicks on them.
            adView.setNativeAd(nativeAd);
            // An ad without media content gets no video handling.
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

        /**
         * The same holder class serves both layouts; a view not found in the inflated layout stays
         * null.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

            ImageView imageView;
            ImageView selectionIndicator;

            FrameLayout adContainer;

            public ImageViewHolder(View v) {
                super(v);


                // findViewById returns null for a missing view; if imageView is missing, the
                // listener calls throw, the catch ends this block, and selectionIndicator stays
                // null.
                try {

                    imageView = v.findViewById(R.id.imageView);
                    ImageButton btoOverFLow = v.findViewById(R.id.imgBdon);
                    imageView.setOnClickListener(this);
                    imageView.setOnLongClickListener(this);
                    selectionIndicator = v.findViewById(R.id.selectedImage);
                } catch (Exception ignored) {
                }

                try {
                    adContainer = v.findViewById(R.id.frame_layout_adapter);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onClick(View view) {
                try {
                    // Set at the end of onLongClick. That method returns false, so the view still
                    // delivers a click when the finger lifts, and this check swallows that one
                    // click.
                    if (suppressClick) {
                        suppressClick = false;
                        return;
                    }
                    // In selection mode a tap toggles the item's saved flag and keeps
                    // selectedItems and MainActivity.selectedCount in step with it, then sends the
                    // local "Msg" broadcast and rebinds this row.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                        if (items.get(toItemPosition(getAdapterPosition())).getSaved()) {
                            items.get(toItemPosition(getAdapterPosition())).setSaved(false);
                            MainActivity.selectedCount--;
                            selectedItems.remove(items.get(toItemPosition(getAdapterPosition())));


                        } else {
                            items.get(toItemPosition(getAdapterPosition())).setSaved(true);
                            MainActivity.selectedCount++;
                            selectedItems.add(items.get(toItemPosition(getAdapterPosition())));
                        }
                        Intent intent = new Intent("Msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        outerFragment().dataChanged = true;
                        outerAdapter().notifyItemChanged(getAdapterPosition());

                        return;
                    }
                    // The counter is persisted in preferences. Stored values 0, 3, 6 and so on
                    // show the interstitial first; 1, 2, 4 and 5 open the detail screen directly.
                    int tapCount = PrefsHelper.getInstance().readInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                    if (tapCount % 3 == 0) {
                        // The detail screen opens only once the ad callback fires, and the path is
                        // read from the holder's adapter position at that moment.
                        InterstitialAdManager.getInstance().showAd((androidx.appcompat.app.AppCompatActivity) context, new AdClosedListener() {
                            @Override
                            public void onAdClosed(boolean closed) {
                                PrefsHelper.getInstance().writeString(getResources().getString(R.string.vidoe_path), items.get(toItemPosition(getAdapterPosition())).getThumbnail(), getContext());
                                Intent intent = new Intent(getContext(), Videos_Detials.class);

                                intent.putExtra(getResources().getString(R.string.intent_path), items.get(toItemPosition(getAdapterPosition())).getThumbnail());
                                intent.putExtra(getResources().getString(R.string.frag_position), 1);
                                intent.putExtra("hide", "hide_delete");
                                intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                                startActivity(intent);
                            }
                        });
                    } else {
                        PrefsHelper.getInstance().writeString(getResources().getString(R.string.vidoe_path), items.get(toItemPosition(getAdapterPosition())).getThumbnail(), getContext());
                        Intent intent = new Intent(getContext(), Videos_Detials.class);

                        intent.putExtra(getResources().getString(R.string.intent_path), items.get(toItemPosition(getAdapterPosition())).getThumbnail());
                        intent.putExtra(getResources().getString(R.string.frag_position), 1);
                        intent.putExtra("hide", "hide_delete");
                        intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                        intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                        startActivity(intent);
                    }
                    // The counter is increased as soon as the tap is handled, before any ad is
                    // closed.
                    tapCount++;
                    PrefsHelper.getInstance().writeInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), tapCount, context);
                } catch (Exception ignored) {
                }
            }

            /**
             * Starts selection mode: it turns the preference on, marks this item, vibrates for 100
             * ms and sets suppressClick so the click that follows this long press does nothing.
             */
            @Override
            public boolean onLongClick(View view) {
                try {
                    // Written on every long press, even when selection mode is already on.
                    PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref), 1, context);
                    // Once selection mode is on, a long press returns early, suppressClick is not
                    // set, and the click that follows toggles the item through onClick.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                        return false;
                    }
                    PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.long_pressd_images_pref), true, context);
                    MainActivity.selectedCount++;
                    items.get(toItemPosition(getAdapterPosition())).setSaved(true);

                    Intent intent = new Intent("Msg");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    selectedItems.add(items.get(toItemPosition(getAdapterPosition())));
                    outerFragment().dataChanged = true;
                    outerAdapter().notifyItemChanged(getAdapterPosition());
                    // Stores the delete dialog's title and message for this tab in preferences.
                    PrefsHelper.getInstance().writeString(getResources().getString(R.string.delete_diloug_title_pref), getResources().getString(R.string.delete_images_title), context);
                    PrefsHelper.getInstance().writeString(getResources().getString(R.string.delete_dialoug_msg_pref), getResources().getString(R.string.delete_images_msg), context);
                    //Vibrate Phone when status is selected
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists only from API 26; older versions use the
                    // duration-only call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        try {
                            vibrator.vibrate(100);
                        } catch (Exception ignored) {
                        }
                    }
                    suppressClick = true;
                } catch (Exception ignored) {
                }
                // Returning false leaves the long press unconsumed, which is why suppressClick is
                // needed.
                return false;
            }

            /**
             * Gives the holder a handle to the adapter that created it.
             */
            final ImageAdapter2 outerAdapter() {
                return ImageAdapter2.this;
            }
        }

        /**
         * Gives the holders a handle to the fragment that owns this adapter.
         */
        final ImagesFragment2 outerFragment() {
            return ImagesFragment2.this;
        }
    }


    /**
     * Every load runs through here: onPreExecute blocks refreshes and swaps in a fresh list,
     * doInBackground scans, and onPostExecute shows the result.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // views.items is filled off the main thread. It is the list onPreExecute made, which no
            // adapter holds until onPostExecute.
            loadStatuses();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter gets the list that doInBackground just filled, and views.loaded is set
            // only after it is installed.
            imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, getContext(), nativeAdsEnabled);
            views.recyclerView.setAdapter(imageAdapter);
            views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            views.loaded = true;
            // The selection count is reset on every load; selectedItems itself is left as it is.
            MainActivity.selectedCount = 0;
            Intent intent = new Intent("Msg");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // The Handler is made on the main thread here, so the runnable runs there 800 ms
            // later. Example: a scan that finds nothing shows the empty view after that delay.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.progressBar.setVisibility(View.GONE);
                    if (views.items.size() > 0) {
                        views.emptyView.setVisibility(View.GONE);
                    } else {
                        views.emptyView.setVisibility(View.VISIBLE);
                    }
                    // Stops the swipe spinner whether or not the load was started by a swipe.
                    try {
                        views.swipeRefresh.setRefreshing(false);
                    } catch (Exception ignored) {
                    }
                }
            }, 800);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This blocks refreshes until this load posts its result.
            views.loaded = false;
            // A new list is made instead of clearing the old one, so the adapter on screen keeps
            // its own list while the background scan fills this one.
            views.items = new ArrayList<>();
        }
    }

    /**
     * Unregisters the two receivers that onCreateView registered once.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);


        super.onDestroy();
    }

    private AppPrefs appPrefs;
    /**
     * adLoaded starts as null and is set only by the ad listener; suppressClick is shared by all
     * holders of every adapter.
     */
    Boolean adLoaded, suppressClick = false;

    /**
     * Shared state for the fragment's views and data; one instance is made on the first
     * onCreateView and kept with rootView.
     */
    public class FragmentViews {

        /**
         * Replaced with a new ArrayList by each onPreExecute; the adapter casts this field to
         * ArrayList.
         */
        public List<StatusDetails> items = new ArrayList<>();

        /**
         * Starts true, but the first load's onPreExecute sets it false at once; from then on it is
         * true only between loads.
         */
        Boolean loaded = true;

        RecyclerView recyclerView;
        ProgressBar progressBar;
        LinearLayout emptyView;
        Button refreshButton;

        GridLayoutManager gridLayoutManager;


        public SwipeRefreshLayout swipeRefresh;


    }
}
