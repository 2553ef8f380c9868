/*
 * Finds saved .jpg and .png files in a folder chosen by Android version and (except on API 29) a
 * business-mode preference, sorts them newest first and shows them in a two-column staggered grid,
 * with an optional native ad at the third position. LoadImagesTask runs loadSavedImages off the
 * main thread and then installs a new ImageAdapter. The swipe gesture, the refresh button and
 * refreshReceiver each clear the shown list and start such a task, but only while views.loaded
 * says no load is running. Tapping a tile opens a detail activity, sometimes behind an
 * interstitial ad. A long press enters a selection mode stored in a preference, tracked through
 * the static selectedItems list and MainActivity.selectedCount, and announced by a local "Msg"
 * broadcast.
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
 * Lists saved .jpg and .png images from one folder and reloads them on swipe, on the refresh
 * button and on the saved or deleted broadcasts, unless a load is running. Every reload clears
 * views.items, swaps in a fresh adapter over that same list, and lets LoadImagesTask fill a new
 * list.
 */
public class ImagesFragment extends Fragment {
    /**
     * Holds the view references, the shown list and the loaded flag; it is created once, together
     * with rootView, in onCreateView.
     */
    ImagesViews views;
    Context context;
    View rootView;
    /**
     * Shared by every adapter this fragment creates: once an ad has loaded, later adapters reuse
     * it instead of requesting another.
     */
    NativeAd nativeAd;
    /**
     * Three pixel heights in ascending order (140, 165 and 190 sdp), picked per position in
     * onBindViewHolder to stagger the grid.
     */
    int [] imageHeights;

    /**
     * Set by the long press that starts selection mode. Because onLongClick returns false, Android
     * still delivers a click on release, and this flag drops that one click instead of toggling
     * the item straight back.
     */
    Boolean suppressClick = false;

    /**
     * loadSavedImages and every ImageAdapter both read this flag and must agree, because the
     * duplicate entry the loader inserts is what the ad row at position 2 stands in for.
     */
    Boolean adsEnabled = false;

    /**
     * Static, so it points at the adapter most recently installed by any instance; the refresh
     * paths notify it before replacing it.
     */
    public static ImageAdapter currentAdapter;

    /**
     * Runs on the AsyncTask worker thread and appends to whatever list views.items holds, which
     * onPreExecute has just replaced with an empty one.
     */
    private void loadSavedImages()   {
        try {

            // for path
            String path;
            // API 30 and above read a DCIM folder at the storage root, API 29 uses the app's own
            // external DCIM directory, and older versions use a folder at the storage root. The
            // business preference selects a separate folder except on API 29.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
                    if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,getContext())){
                        path = Environment.getExternalStorageDirectory()+"/DCIM/Brightleaf Status Saver WB";
                    }
                    else {
                        path = Environment.getExternalStorageDirectory()+"/DCIM/Brightleaf Status Saver";
                    }
                }
                else{
                    path = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)+"/Brightleaf Status Saver";
                }
            }
            else{
                if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,getContext())){
                    path = Environment.getExternalStorageDirectory().toString()+"/Status Saver/business/";
                }
                else{
                    path = Environment.getExternalStorageDirectory().toString()+"/Status Saver";
                }
            }

            Log.d("test", "onStart: "+path);
            File savedFiles = new File(path);
            // listFiles returns null when the folder is missing or unreadable; the loop then
            // throws, the catch logs it, and the list stays empty so the no-images layout appears.
            File[] savedImages = savedFiles.listFiles();

                for (int i = 0; i < savedImages.length; i++) {
                    if (savedImages[i].getName().endsWith(".jpg") || savedImages[i].getName().endsWith(".png")) {
                        StatusDetails statusDetails = new StatusDetails();
                        statusDetails.setTitle(savedImages[i].getName());
                        statusDetails.setThumbnail(savedImages[i].getAbsolutePath());
                        statusDetails.setSaved(false);
                        // The path field carries the last-modified time as a string, used only as
                        // the sort key below.
                        statusDetails.setPath(String.valueOf(savedImages[i].lastModified()));
                        views.items.add(statusDetails);
                    }
                }
        } catch (Exception e) {
            Log.d("TAG", "fetchSavedImages: Exception --> " + e.getMessage());
        }


        // Compares those strings in reverse, so for times with the same number of digits the
        // newest file comes first.
        Collections.sort(views.items, new Comparator<StatusDetails>() {
            @Override
            public int compare(final StatusDetails object1, final StatusDetails object2) {
                return object2.getPath().compareTo(object1.getPath());
            }
        });

        // Rebuilds every entry from a copy of the sorted list, keeping only the thumbnail path and
        // time and clearing the selection flag; titles are not carried over.
        List<StatusDetails> tempList = new ArrayList<>();
        tempList.addAll(views.items);
        views.items.clear();

        int count = 0;
        for (int i = 0 ; i < tempList.size() ; i ++) {
            // Every entry already passed the same extension check while loading, so this test
            // keeps them all.
            if (tempList.get(i).getTitle().endsWith(".jpg") || tempList.get(i).getTitle().endsWith(".png")){
                StatusDetails statusDetails = new StatusDetails();
                statusDetails.setThumbnail(tempList.get(i).getThumbnail());
                statusDetails.setSaved(false);
                statusDetails.setPath(tempList.get(i).getPath());
                count++;
                // With ads on, the second image object is added twice. For images A, B, C the list
                // becomes A, B, B, C: position 2 is drawn as the ad, toDataIndex maps it to index
                // 1, and C stays at position 3.
                if (adsEnabled && count == 2) {
                    statusDetails.setThumbnail(tempList.get(i).getThumbnail());
                    statusDetails.setSaved(false);
                    statusDetails.setPath(tempList.get(i).getPath());
                    views.items.add(statusDetails);
                }
                views.items.add(statusDetails);
            }
        }
    }

    private void initViews() {
        views.progressBar = rootView.findViewById(R.id.progressbar);
        views.notFoundLayout = rootView.findViewById(R.id.not_status_found);
        views.recyclerView = rootView.findViewById(R.id.recyclerView);
        views.recyclerView.setHasFixedSize(true);
        // Keeps up to 30 offscreen rows bound, so scrolling back does not rebind them.
        views.recyclerView.setItemViewCacheSize(30);
        views.recyclerView.setDrawingCacheEnabled(true);
        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        views.gridLayoutManager = new GridLayoutManager(getContext(), 2);
        views.refreshButton = rootView.findViewById(R.id.refresh);
        views.notFoundText = rootView.findViewById(R.id.images_not_found);
        // Two vertical columns whose rows may differ in height; the heights come from imageHeights
        // in onBindViewHolder.
        views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        views.swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loaded is false while a LoadImagesTask runs, so a swipe during a load is
                // ignored; the check also ensures currentAdapter was already set by an earlier
                // onPostExecute.
                if (!views.loaded) return;
                // Clearing and notifying before the swap blanks the grid at once instead of
                // leaving stale tiles up while the task runs.
                views.items.clear();
                currentAdapter.notifyDataSetChanged();
                ImageAdapter adapter = new ImageAdapter((ArrayList<StatusDetails>) views.items,getContext(),adsEnabled);
                currentAdapter = adapter;
                views.recyclerView.setAdapter(adapter);
                views.notFoundLayout.setVisibility(View.GONE);
                // The thread-pool executor keeps this load from queueing behind other AsyncTasks
                // on the default serial executor. The swipe spinner stays on until the task's
                // delayed runnable stops it.
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!views.loaded) return;
                views.items.clear();
                currentAdapter.notifyDataSetChanged();
                ImageAdapter adapter = new ImageAdapter((ArrayList<StatusDetails>) views.items,getContext(),adsEnabled);
                currentAdapter = adapter;
                views.recyclerView.setAdapter(adapter);
                // The button path has no swipe spinner, so it shows the progress bar instead;
                // onPostExecute hides it after its 800 ms delay.
                views.progressBar.setVisibility(View.VISIBLE);
                views.notFoundLayout.setVisibility(View.GONE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Written only by the native ad listener in onBindViewHolder.
     */
    Boolean adLoaded;

    /**
     * Reloads when a local broadcast reports a saved or deleted image; a broadcast that arrives
     * during a load is dropped, not queued.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (views.loaded) {
                // Clearing loaded here blocks the swipe and button paths at once, before the
                // task's onPreExecute does the same.
                views.loaded = false;
                views.items.clear();
                currentAdapter.notifyDataSetChanged();
                ImageAdapter adapter = new ImageAdapter((ArrayList<StatusDetails>) views.items,getContext(),adsEnabled);
                currentAdapter = adapter;
                views.recyclerView.setAdapter(adapter);
                views.progressBar.setVisibility(View.VISIBLE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };


    /**
     * Fragments are re-created through a public no-argument constructor.
     */
    public ImagesFragment() {
    }

    @Override
    public void onDestroy() {
        // This one call removes the receiver from both filters it was registered with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The inflated view is kept when the view is re-created, so setup, the first load and
        // receiver registration happen once per fragment instance; only context is refreshed each
        // time.
        if (rootView == null) {
            views = new ImagesViews();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_images, container, false);
            initViews();
            // execute() runs onPreExecute synchronously, so loaded is already false when this
            // method returns. onPostExecute runs later on the main thread, after imageHeights
            // below has been set.
            new LoadImagesTask().execute();
            // The same receiver is registered for two actions, one for saved images and one for
            // deleted ones.
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.intent_file_saved_images)));
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(getResources().getString(R.string.intent_delete_gallery_images)));
            imageHeights = new int[]{
                    context.getResources().getDimensionPixelSize(R.dimen._140sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._165sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._190sdp)
            };
        }

        return rootView;
    }

    /**
     * Static, so the selection outlives any one adapter; selectAll and clearSelection touch only
     * entries present in the adapter's own list.
     */
    public static List<StatusDetails> selectedItems = new ArrayList<>();

    /**
     * Adapter over views.items. With showAds true, position 2 is an ad row backed by the
     * duplicated entry, and every other position maps straight to its list index.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        List<StatusDetails> items;
        int lastPosition = 0;
        Boolean showAds;

        /**
         * The context argument is not stored; the adapter uses the fragment's context field.
         */
        public ImageAdapter(ArrayList<StatusDetails> myDataset, Context context, Boolean ads) {
            this.items = myDataset;
            showAds = ads;
        }

        /**
         * Only position 2 is remapped when ads show: 2 - 2/2 = 1, the entry shown just before the
         * ad. Later positions keep their own index, because the duplicate keeps the list in step
         * with the rows.
         */
        private int toDataIndex(int adapterPosition) {
            if (showAds && adapterPosition == 2) {
                return adapterPosition - (adapterPosition / 2);
            }
            return adapterPosition;
        }

        /**
         * Adds each item not yet selected and counts it. With ads, the duplicated object is found
         * by contains the second time, so it is counted once.
         */
        public void selectAll(){
            for (int i = 0 ; i < items.size() ; i ++) {
                if (!selectedItems.contains(items.get(i))) {
                    selectedItems.add(items.get(i));
                    MainActivity.selectedCount ++;
                }

                    items.get(i).setSaved(true);
            }
            notifyDataSetChanged();
        }

        public void clearSelection(){
            for (int i = 0 ; i < items.size() ; i ++){
                if (selectedItems.contains(items.get(i))) {
                    selectedItems.remove(items.get(i));
                    // Sets the count to zero rather than decrementing, since the whole selection
                    // is being cleared.
                    MainActivity.selectedCount = 0;
                }
                    items.get(i).setSaved(false);
            }
            // Turning the preference off ends selection mode; onBindViewHolder then clears saved
            // flags as rows rebind.
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_download_images_pref),false,context);
            notifyDataSetChanged();
        }

        /**
         * Kept per adapter, so the fresh adapter made on each reload may request again, but only
         * while the fragment's nativeAd is still null.
         */
        Boolean adRequested = false;

        /**
         * One holder type serves both image rows and the ad row; any lookup that finds nothing in
         * the inflated layout leaves its field null.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener{
            ImageView thumbnail;

            ImageView selectedMark;
            FrameLayout adContainer;
            public ImageViewHolder(View view) {
                super(view);
                // If the layout lacks the image view, setOnClickListener throws, and the catch
                // leaves that holder without listeners or a selection mark.
                try{
                    thumbnail = view.findViewById(R.id.imageView);
                    ImageButton download = view.findViewById(R.id.imgBdon);
                    thumbnail.setOnClickListener(this);
                    thumbnail.setOnLongClickListener(this);
                    selectedMark = view.findViewById(R.id.selectedImage);
                }
                catch (Exception e){}
                try{
                    adContainer = view.findViewById(R.id.frame_layout_adapter);
                }catch (Exception e){}
            }

            @Override
            public void onClick(View v) {
                try {
                    if (suppressClick) {
                        suppressClick = false;
                        return;
                    }

                    // The long-press preference acts as the selection-mode switch: onLongClick
                    // turns it on and clearSelection turns it off.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), false, context)) {

                        // to select the clicked item

                        if (items.get(toDataIndex(getAdapterPosition())).getSaved()) {
                            items.get(toDataIndex(getAdapterPosition())).setSaved(false);
                            MainActivity.selectedCount--;
                            selectedItems.remove(items.get(toDataIndex(getAdapterPosition())));
                        } else {
                            items.get(toDataIndex(getAdapterPosition())).setSaved(true);
                            MainActivity.selectedCount++;
                            selectedItems.add(items.get(toDataIndex(getAdapterPosition())));
                        }

                        // to modify the toolbar options
                        Intent intent = new Intent("Msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        //to notify the adapter
                        ImageAdapter.this.notifyItemChanged(getAdapterPosition());


                    } else {

                        // The tap counter is kept in preferences. Values 0, 3, 6 and so on show
                        // the interstitial, so the first tap and every third one after it go
                        // through the ad; the rest open the detail screen directly.
                        int numberOfTimesAdShouldShowed = PrefsHelper.getInstance().readInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        if (numberOfTimesAdShouldShowed % 3 == 0) {
                            // The detail screen opens only from onAdClosed, and the position is
                            // read when the ad closes, not when the tile was tapped.
                            InterstitialAdManager.getInstance().showAd((AppCompatActivity) context, new AdClosedListener() {
                                @Override
                                public void onAdClosed(boolean isAdClosed) {
                                    // The image path is stored in preferences as well as passed in
                                    // the intent.
                                    PrefsHelper.getInstance().writeString(
                                            getResources().getString(R.string.vidoe_path), items.get(toDataIndex(getAdapterPosition())).getThumbnail(), getContext()
                                    );

                                    Intent intent = new Intent(getContext(), Videos_Detials.class);
                                    intent.putExtra(getResources().getString(R.string.intent_path), items.get(toDataIndex(getAdapterPosition())).getThumbnail());
                                    intent.putExtra(getResources().getString(R.string.frag_position), 3);
                                    intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                    intent.putExtra("hide", "hide");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    startActivity(intent);
                                }
                            });
                        } else {


                            PrefsHelper.getInstance().writeString(
                                    getResources().getString(R.string.vidoe_path), items.get(toDataIndex(getAdapterPosition())).getThumbnail(), getContext()
                            );

                            Intent intent = new Intent(getContext(), Videos_Detials.class);
                            intent.putExtra(getResources().getString(R.string.intent_path), items.get(toDataIndex(getAdapterPosition())).getThumbnail());
                            intent.putExtra(getResources().getString(R.string.frag_position), 3);
                            intent.putExtra("hide", "hide");
                            intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);

                        }
                        // Incremented as soon as the ad is asked for, not when it closes.
                        numberOfTimesAdShouldShowed++;
                        PrefsHelper.getInstance().writeInt(getResources().getString(R.string.num_pf_time_ad_will_show_pref), numberOfTimesAdShouldShowed, context);

                    }
                }
                catch (Exception e){}
            }

            @Override
            public boolean onLongClick(View v) {
                try {
                    // Records tab index 3 on every long press, whether or not selection mode
                    // starts.
                    PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref),3,context);
                    // Only the long press that starts selection mode does more; once the mode is
                    // on, the click that follows a long press toggles the item as usual.
                    if (!PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), false, context)) {
                        PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), true, context);
                        MainActivity.selectedCount++;
                        items.get(toDataIndex(getAdapterPosition())).setSaved(true);
                        Intent intent = new Intent("Msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        selectedItems.add(items.get(toDataIndex(getAdapterPosition())));
                        ImageAdapter.this.notifyItemChanged(getAdapterPosition());

                        // Stores the image-specific delete-dialog title and message in
                        // preferences.
                        PrefsHelper.getInstance().writeString(getResources().getString(R.string.delete_diloug_title_pref)
                                                ,getResources().getString(R.string.delete_images_title),context);
                        PrefsHelper.getInstance().writeString(getResources().getString(R.string.delete_dialoug_msg_pref)
                                ,getResources().getString(R.string.delete_images_msg),context);

                        // A 100 ms vibration: VibrationEffect from API 26 on, the older
                        // vibrate(long) call below that.
                        Vibrator vibs = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibs.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            try{
                                vibs.vibrate(100);
                            }catch (Exception e){}
                        }
                        suppressClick = true;
                    }
                } catch (Exception e) {
                }
                // Returning false leaves the press unconsumed, which is why suppressClick is
                // needed.
                return false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 2 can be an ad row. With a single image no duplicate is added and
            // there is no position 2, so no ad appears.
            if (showAds && position == 2) {
                return 1;
            }
            return 0;
        }

        /**
         * Binds each asset of the loaded ad to its view and hides optional assets that are null;
         * the price is only made invisible, keeping its space. setNativeAd then registers the view
         * with the ad.
         */
        private void populateAdView(NativeAd nativeAd, com.google.android.gms.ads.nativead.NativeAdView adView) {
            com.google.android.gms.ads.nativead.MediaView adMedia = adView.findViewById(R.id.ad_media);
            adView.setMediaView(adMedia);

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            (((TextView) adView.getHeadlineView())).setText(nativeAd.getHeadline());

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
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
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

            if (nativeAd.getAdvertiser() != null)
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            // The advertiser view is hidden in every case, even after its text is set.
            adView.getAdvertiserView().setVisibility(View.GONE);

            adView.setNativeAd(nativeAd);
            // Without media content there is no video controller to query.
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

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The image layout is always inflated; for the ad type it is replaced by the ad row
            // layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_template, parent, false);
            if (viewType != 1) {
                return new ImageViewHolder(v);
            }
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
            return new ImageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            try {
                lastPosition = position;
                int viewType = getItemViewType(position);
                if (viewType == 1) {
                    // With the ads-free preference set, the ad row stays bound but empty.
                    if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getContext())) return;
                    // A previously loaded ad is reused for every later bind of the ad row.
                    if (nativeAd != null) {
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                        populateAdView(nativeAd, adView);
                        try {
                            holder.adContainer.removeAllViews();
                            holder.adContainer.addView(adView);
                        } catch (NullPointerException e) {
                        }
                        holder.adContainer.setVisibility(View.VISIBLE);
                    } else if (!adRequested)
                        try {
                            // The listener fills the holder that made the request and caches the
                            // ad in nativeAd for later binds.
                            AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.nativeID_receyler_view));
                            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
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
                            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                            // Video ads start muted.
                            videoOptionsBuilder.setStartMuted(true);
                            VideoOptions videoOptions = videoOptionsBuilder.build();
                            NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
                            adOptionsBuilder.setVideoOptions(videoOptions);
                            builder.withNativeAdOptions(adOptionsBuilder.build());
                            builder.withAdListener(new AdListener() {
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
                            AdLoader adLoader = builder.build();
                            adLoader.loadAd(new AdRequest.Builder().build());
                            // Set after loadAd, so an exception while building the request leaves
                            // the flag clear and a later bind can retry.
                            adRequested = true;
                        } catch (Exception e) {
                        }
                    return;
                }
                // For image rows toDataIndex(position) equals position, because only position 2 is
                // remapped and that row returned above; both lookups therefore reach the same
                // entry.
                String path = items.get(toDataIndex(position)).getThumbnail();
                Uri uri = Uri.parse(path);
                File image = new File(items.get(position).getThumbnail());

                try {
                    // Heights by position: 0 gets the tallest, 1 the middle, then even positions
                    // the tallest and odd positions the shortest. Positions 0 to 5 get 190, 165,
                    // 190, 140, 190 and 140 sdp.
                    if (position == 0){
                        holder.thumbnail.getLayoutParams().height = imageHeights[2];
                    }
                    else if (position == 1){
                        holder.thumbnail.getLayoutParams().height = imageHeights[1];
                    }
                    else{
                        if (position % 2 == 0)
                            holder.thumbnail.getLayoutParams().height = imageHeights[2];
                        else
                            holder.thumbnail.getLayoutParams().height = imageHeights[0];
                    }
                    // Glide loads the file center-cropped into the thumbnail; any error, including
                    // running out of memory, is swallowed for that tile.
                    RequestBuilder<Drawable> request = Glide.with(context).load(image);
                    request.skipMemoryCache(false);
                    request.centerCrop();
                    request.into(holder.thumbnail);
                } catch (OutOfMemoryError | Exception e) {
                }
                try {
                    // Outside selection mode, binding clears the entry's saved flag, so marks left
                    // from an ended selection go away as rows rebind; the getSaved check below
                    // decides the final visibility.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_download_images_pref), false, context)) {
                        holder.selectedMark.setVisibility(View.VISIBLE);
                    } else {
                        items.get(toDataIndex(position)).setSaved(false);
                        holder.selectedMark.setVisibility(View.GONE);

                    }

                    if (items.get(toDataIndex(position)).getSaved()) {
                        holder.selectedMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedMark.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            // With ads on, the duplicated entry behind the ad row already counts that row.
            return items.size();
        }
    }

    /**
     * Bundle of view references plus the shown list and the loaded flag; loaded reads true only
     * while no LoadImagesTask is running.
     */
    public class ImagesViews {
        RecyclerView recyclerView;
        ProgressBar progressBar;
        public List<StatusDetails> items = new ArrayList<>();
        /**
         * Starts true, but the first load's onPreExecute sets it false before any listener can see
         * it.
         */
        Boolean loaded = true;
        Button refreshButton;
        TextView notFoundText;
        GridLayoutManager gridLayoutManager;
        LinearLayout notFoundLayout;
        private SwipeRefreshLayout swipeRefresh;
    }

    /**
     * Must be started from the main thread: onPreExecute swaps the list there, doInBackground
     * fills it on a worker thread, and onPostExecute publishes it.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the three refresh paths until onPostExecute sets it back.
            views.loaded = false;
            // The load fills a list of its own; the adapter shown meanwhile keeps the old one.
            views.items = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadSavedImages();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is needed because views.items is now a different list from the one the
            // shown adapter holds.
            ImageAdapter adapter = new ImageAdapter((ArrayList<StatusDetails>) views.items,getContext(),adsEnabled);
            currentAdapter = adapter;
            views.recyclerView.setAdapter(adapter);
            // Two columns, laid out vertically.
            views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // From here the refresh paths accept input again, even though the progress bar is
            // hidden only 800 ms later.
            views.loaded = true;
            // The reload rebuilt every entry unselected, so the count restarts at zero and "Msg"
            // is broadcast for it.
            MainActivity.selectedCount = 0;
            Intent intent = new Intent("Msg");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // After 800 ms on the main looper, the progress bar, the no-images layout and the
            // swipe spinner are updated from views.items as it is at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.progressBar.setVisibility(View.GONE);
                    if (views.items.size() > 0) {
                        views.notFoundLayout.setVisibility(View.GONE);
                    } else {
                        views.notFoundLayout.setVisibility(View.VISIBLE);
                        views.notFoundText.setText(context.getResources().getText(R.string.no_donwloaded_iamges_found));
                    }
                    try {
                        views.swipeRefresh.setRefreshing(false);
                    } catch (Exception e) {
                    }
                }
            }, 800);
        }
    }
}
