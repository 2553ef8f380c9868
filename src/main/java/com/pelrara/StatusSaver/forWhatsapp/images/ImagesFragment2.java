package com.pelrara.StatusSaver.forWhatsapp.images;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.m;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.t;
import com.google.android.gms.ads.u;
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

public class ImagesFragment2 extends Fragment {

    View rootView;
    Context context;

    FragmentViews views;

     boolean dataChanged;
    /**
     * This receiver does not check views.loaded, unlike the delete receiver, so a refresh can
     * start while another load is running.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // views.loaded is false from onPreExecute until onPostExecute. While it is false,
            // delete broadcasts are ignored, so two loads are not started from here.
            if (views.loaded) {
                views.loaded = false;
                views.items.clear();
                dataChanged = true;
                imageAdapter.h();

                // The adapter gets the same list object as views.items, not a copy. Clearing or
                // refilling views.items changes the adapter's data directly. The cast needs
                // views.items to stay an ArrayList.
                imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, A(), nativeAdsEnabled);
                views.recyclerView.setAdapter(imageAdapter);
                views.progressBar.setVisibility(View.VISIBLE);

                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };
    Boolean nativeAdsEnabled = false;
    /**
     * This list is static, so selections are shared by every instance and survive reloads until
     * they are removed.
     */
    public static List<StatusDetails> selectedItems = new ArrayList<>();
    private Uri mediaUri;

    @Override
    public View s0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The context from s() is cached here for the rest of the fragment; the adapter, the
        // receivers and the click handlers all use this field.
        interstitialAds = AppPrefs.getInstance(context = s());
        // The view is inflated only once and then reused on later calls, so the receivers are
        // registered and the first load is started only once per fragment instance.
        if (rootView == null) {
            views = new FragmentViews();
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_images, container, false);
            initViews();
            //load saved status

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // On Q and later the saved route is used only when the business preference is off
                // and scope permission has been granted; otherwise the business route is parsed.
                // Below Q mediaUri stays null, and loadStatuses reads file paths instead.
                if (!PrefsHelper.getInstance().readBoolean(N().getString(R.string.wa_business_pref), false, context) && interstitialAds.isScopePermissionGranted()) {
                    mediaUri = Uri.parse(interstitialAds.getSavedRoute());

                } else
                    mediaUri = Uri.parse(interstitialAds.getSavedRouteWAB());
            }
            // This first load runs on the serial executor; later reloads use the thread pool.
            new LoadImagesTask().execute();

            c.n.a.a.b(context).c(deleteReceiver, new IntentFilter(N().getString(R.string.intent_delete_images)));
            c.n.a.a.b(context).c(refreshReceiver, new IntentFilter(N().getString(R.string.refresh_status_intent)));
            // These are assigned after the load task starts. onPostExecute runs on the main thread
            // after this method returns, so the array is set before any item is bound. Sizes go
            // from smallest to largest.
            thumbnailSizes = new int[]{
                    context.getResources().getDimensionPixelSize(R.dimen._140sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._165sdp),
                    context.getResources().getDimensionPixelSize(R.dimen._190sdp)
            };
        }
        return rootView;
    }

    /**
     * This runs on a background thread and rebuilds views.items in place.
     */
    private void loadStatuses() {
        views.items.clear();
        //get status directory
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // On Q and later the entries come from the document tree at mediaUri, and the
                // stored path is a URI string. Below Q it is an absolute file path.
                // onBindViewHolder-style binding in k() chooses how to open each item by the same
                // SDK check.
                c.j.a.a[] files = c.j.a.a.a(context, mediaUri).e();
                for (int i = 0; i < files.length; i++) {
                    // The match is case sensitive, so names ending in ".JPG" or ".jpeg" are
                    // skipped.
                    if (files[i].b().endsWith(".jpg") || files[i].b().endsWith(".png")) {
                        final StatusDetails details = new StatusDetails();
                        details.setName(files[i].b());
                        details.setPath(files[i].c().toString());
                        details.setSelected(false);
                        details.setLastModified(String.valueOf(files[i].d()));
                        views.items.add(details);
                        Log.d("TAG", "fetchImages" + files[i].b());
                    }
                }
            } else {
                File statusDirectory;
                File[] listFile;
                if (PrefsHelper.getInstance().readBoolean(N().getString(R.string.wa_business_pref), false, A())) {

                    String statusDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses";
                    Log.d("test", "onStart: " + statusDir);
                    statusDirectory = new File(statusDir);
                    listFile = statusDirectory.listFiles();


                    // listFiles returns null when the directory is missing or can't be read, and
                    // then the directory under Android/media is tried.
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
                // If neither directory can be listed, listFile is still null here. The resulting
                // exception is swallowed below, the list stays empty and the empty view is shown.
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().endsWith(".jpg") || listFile[i].getName().endsWith(".png")) {
                        final StatusDetails details = new StatusDetails();
                        details.setName(listFile[i].getName());
                        details.setPath(listFile[i].getAbsolutePath());
                        details.setSelected(false);
                        details.setLastModified(String.valueOf(listFile[i].lastModified()));
                        views.items.add(details);
                    }
                }
            }

        } catch (Exception ignored) {
        }

        // Newest first. Timestamps are compared as strings, which matches numeric order only while
        // all millisecond values have the same number of digits.
        Collections.sort(views.items, new Comparator<StatusDetails>() {
            @Override
            public int compare(StatusDetails o1, StatusDetails o2) {
                return o2.getLastModified().compareTo(o1.getLastModified());
            }
        });

        // Each image is copied into a new entry with selected set to false. Selection flags from
        // an earlier load do not carry over.
        List <StatusDetails> temp = new ArrayList<>();
        temp.addAll(views.items);
        views.items.clear();
        int counter = 0;

        for (int i = 0; i < temp.size(); i++) {

            if (temp.get(i).getName().endsWith(".jpg") || temp.get(i).getName().endsWith(".png")) {
                final StatusDetails details = new StatusDetails();
                details.setPath(temp.get(i).getPath());
                details.setSelected(false);
                details.setLastModified(temp.get(i).getLastModified());
                counter++;
                // With native ads on, the second image is added twice. This keeps a slot at index
                // 2, which the adapter treats as the ad position, while positions after it still
                // map to their own images. For example, images A, B, C become A, B, B, C.
                if (nativeAdsEnabled && counter == 2) {
                    details.setPath(temp.get(i).getPath());
                    details.setSelected(false);
                    details.setLastModified(temp.get(i).getLastModified());
                    views.items.add(details);
                }


                views.items.add(details);
            }
        }
    }

    com.google.android.gms.ads.nativead.b_2 nativeAd;
    int[] thumbnailSizes;

    private void initViews() {

        views.progressBar = rootView.findViewById(R.id.progressbar);
        views.emptyView = rootView.findViewById(R.id.not_status_found);
        views.recyclerView = rootView.findViewById(R.id.recyclerView);
        views.recyclerView.setHasFixedSize(true);

        views.recyclerView.setItemViewCacheSize(30);

        views.recyclerView.setDrawingCacheEnabled(true);
        views.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        views.gridLayoutManager = new GridLayoutManager(A(), 2);
        views.refreshButton = rootView.findViewById(R.id.refresh);
        views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        views.swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        // A swipe clears the list and swaps in a fresh adapter at once, and then reloads. The
        // progress bar is not shown here, since the swipe spinner is already visible.
        views.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {

                views.items.clear();
                imageAdapter.h();

                imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, A(), nativeAdsEnabled);
                views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                views.recyclerView.setAdapter(imageAdapter);
                dataChanged = true;
                views.emptyView.setVisibility(View.GONE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        views.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                views.items.clear();
                imageAdapter.h();

                imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, A(), nativeAdsEnabled);
                views.recyclerView.setAdapter(imageAdapter);
                views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                views.progressBar.setVisibility(View.VISIBLE);
                views.emptyView.setVisibility(View.GONE);
                new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * This is static and always holds the adapter created most recently.
     */
    public static ImageAdapter2 imageAdapter;

    public class ImageAdapter2 extends RecyclerView.g_2<ImageAdapter2.ImageViewHolder> {

        int currentPosition = 0;

        Boolean adsEnabled, adRequested = false;

        List<StatusDetails> items;

        public ImageAdapter2(ArrayList<StatusDetails> items, Context context, Boolean adsEnabled) {
            this.items = items;
            this.adsEnabled = adsEnabled;
        }

        /**
         * Items already in selectedItems are skipped, so MainActivity.selectedCount is not counted
         * twice for them.
         */
        public void selectAll() {

            for (int i = 0; i < items.size(); i++) {
                if (!selectedItems.contains(items.get(i))) {
                    selectedItems.add(items.get(i));
                    MainActivity.selectedCount++;
                }

                items.get(i).setSelected(true);
            }
            dataChanged = true;
            h();
        }
        @Override
        public int c() {

            // currentPosition is the last position bound in k(), so this count changes as the list
            // is bound. With ads on, 10 items and position 2 bound last, it is 10 + (10 + 10 / 2)
            // / 2 = 10 + 7 = 17. At any other position it is the list size.
            if (adsEnabled) {
                int ads = 0;
                if (currentPosition == 2)
                    ads = (items.size() + ((items.size()) / 2)) / 2;
                return items.size() + ads;
            } else
                return items.size();

        }

        @Override
        public int e(int position) {
            // View type 1 marks the ad slot and only exists at position 2 when ads are enabled.
            // Everything else is type 0.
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
         * With ads on, position 2 maps to index 1 (2 - 2 / 2). Every other position is used
         * unchanged.
         */
        private int toItemPosition(int position) {
            if (adsEnabled && position == 2)

                return position - (position / 2);
            else return position;
        }
        public void deselectAll() {

            for (int i = 0; i < items.size(); i++) {

                if (selectedItems.contains(items.get(i))) {
                    selectedItems.remove(items.get(i));
                    // The count is reset to 0, not decremented, whenever any item is removed.
                    MainActivity.selectedCount = 0;
                }

                items.get(i).setSelected(false);
            }

            // Turning this preference off ends selection mode for the whole tab. Bound items also
            // read it in k().
            PrefsHelper.getInstance().writeBoolean(N().getString(R.string.long_pressd_images_pref), false, context);

            dataChanged = true;
            h();
        }

        @Override
        public ImageViewHolder m(ViewGroup parent, int viewType) {
            final View ImageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_template, parent, false);
            if (viewType != 1)
                return new ImageViewHolder(ImageView);
            else {
                final View adContainerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_native_ad_whats_app_images, parent, false);
                return new ImageViewHolder(adContainerView);
            }
        }

        @Override
        public void k(ImageViewHolder holder, int position) {
            try {
                // This is the value that c() checks when deciding whether to add ad slots.
                currentPosition = position;

                if (e(position) == 1) {

                    // In the ads-free version the slot is left unbound.
                    if (PrefsHelper.getInstance().readBoolean(N().getString(R.string.ads_free_version_pref), false, context)) {
                        return;
                    }
                    // One loaded ad is cached on the fragment and reused. adRequested makes sure
                    // each adapter sends only one request, even if the slot is bound again before
                    // the load completes.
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

                        if (!adRequested) {

                            com.google.android.gms.ads.e_2.a builder = new com.google.android.gms.ads.e_2.a(context, context.getResources().getString(R.string.nativeID_receyler_view));
                            builder.c(new com.google.android.gms.ads.nativead.b_2.c_2() {

                                @Override
                                public void a(com.google.android.gms.ads.nativead.b_2 b) {
                                    nativeAd = b;
                                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_row_item_whatsapp_images, null);
                                    populateNativeAd(b, adView);
                                    try {
                                        holder.adContainer.removeAllViews();
                                        holder.adContainer.addView(adView);
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            });
                            u.a v = new u.a();
                            v.b(true);
                            u valueOptions = v.a();
                            com.google.android.gms.ads.nativead.c_2.a adOptions = new com.google.android.gms.ads.nativead.c_2.a();
                            adOptions.g(valueOptions);
                            builder.g(adOptions.a());
                            builder.e(new com.google.android.gms.ads.c_2() {
                                @Override
                                public void n(m i) {
                                    super.n(i);
                                    adLoaded = false;
                                }

                                @Override
                                public void q() {
                                    super.q();
                                    adLoaded = true;

                                }
                            });
                            builder.a().a(new com.google.android.gms.ads.f_2.a().c());
                            adRequested = true;

                        }
                    }

                } else {


                    try {

                        // Heights give the staggered look. Position 0 and even positions get the
                        // largest size, and position 1 gets the middle one. Other odd positions
                        // get the smallest: position 3 gets the _140sdp height and position 4 gets
                        // the _190sdp height.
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
                        d.a.a.a l;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(items.get(position).getPath());
                            l = d.a.a.e_2.q(context).u(uri);
                            l.D(true);
                            l.t();
                        } else {
                            final File imgFile = new File(items.get(position).getPath());
                            l = d.a.a.e_2.q(context).v(imgFile);
                            l.D(true);
                            l.t();
                        }

                        l.j(holder.imageView);

                    } catch (OutOfMemoryError | Exception ignored) {


                    }
                    try {

                        // Outside selection mode, binding clears the item's selected flag. Flags
                        // left over from an earlier selection are reset as cells are bound again.
                        if (!PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                            items.get(toItemPosition(position)).setSelected(false);
                            holder.selectionIndicator.setVisibility(View.GONE);
                        } else {
                            holder.selectionIndicator.setVisibility(View.VISIBLE);
                        }

                        if (items.get(toItemPosition(position)).isSelected()) {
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

        private void populateNativeAd(com.google.android.gms.ads.nativead.b_2 nativeAd, NativeAdView adView) {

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

            ((TextView) adView.getHeadlineView()).setText(nativeAd.e());

            // Each optional asset is checked for null, and its view is hidden when the asset is
            // absent.
            if (nativeAd.c() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {

                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.c());
            }
            if (nativeAd.g() != null)
                adMedia.setVisibility(View.VISIBLE);

            if (nativeAd.d() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.d());
            }

            if (nativeAd.f() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.f().a());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.h() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.h());
            }

            if (nativeAd.j() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.j());
            }

            if (nativeAd.i() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.i().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.b() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            }

            // The advertiser view is always hidden, even when its text was set above.
            adView.getAdvertiserView().setVisibility(View.GONE);

            adView.setNativeAd(nativeAd);

            t vc = nativeAd.g().getVideoController();
            if (vc.a()) {
                vc.b(new t.a() {
                    @Override
                    public void a() {
                        super.a();
                    }
                });

            }


        }

        class ImageViewHolder extends RecyclerView.d0 implements View.OnLongClickListener, View.OnClickListener {

            ImageView imageView;
            ImageView selectionIndicator;

            FrameLayout adContainer;

            public ImageViewHolder(View v) {
                super(v);


                // Both layouts share this holder class. Views missing from the inflated layout
                // stay null; the exception from setting listeners on a null view is swallowed, and
                // so is the one from adContainer.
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
                    // A long press that returns false is still followed by a click when the finger
                    // lifts. This flag swallows that one click so the item just selected is not
                    // toggled off again.
                    if (suppressClick) {
                        suppressClick = false;
                        return;
                    }
                    // In selection mode a tap toggles the item and keeps selectedItems and
                    // MainActivity.selectedCount in step with it. It then broadcasts "Msg" and
                    // rebinds only this position.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                        if (items.get(toItemPosition(r())).isSelected()) {
                            items.get(toItemPosition(r())).setSelected(false);
                            MainActivity.selectedCount--;
                            selectedItems.remove(items.get(toItemPosition(r())));


                        } else {
                            items.get(toItemPosition(r())).setSelected(true);
                            MainActivity.selectedCount++;
                            selectedItems.add(items.get(toItemPosition(r())));
                        }
                        Intent intent = new Intent("Msg");
                        c.n.a.a.b(context).d(intent);

                        outerFragment().dataChanged = true;
                        outerAdapter().i(r());

                        return;
                    }
                    // The tap counter lives in preferences, so it persists across launches. An
                    // interstitial is shown when the count before the tap is a multiple of 3:
                    // counts 0, 3 and 6, which are the 1st, 4th and 7th taps. The detail screen
                    // opens only after the ad is closed.
                    int c = PrefsHelper.getInstance().readInt(N().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                    if (c % 3 == 0) {
                        InterstitialAdManager.getInstance().showAd((androidx.appcompat.app.c_2) context, new AdClosedListener() {
                            @Override
                            public void onAdClosed(boolean closed) {
                                PrefsHelper.getInstance().writeString(N().getString(R.string.vidoe_path), items.get(toItemPosition(r())).getPath(), A());
                                Intent intent = new Intent(A(), Videos_Detials.class);

                                intent.putExtra(N().getString(R.string.intent_path), items.get(toItemPosition(r())).getPath());
                                intent.putExtra(N().getString(R.string.frag_position), 1);
                                intent.putExtra("hide", "hide_delete");
                                intent.putExtra(N().getString(R.string.hide_download_btn), false);
                                intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                                E1(intent);
                            }
                        });
                    } else {
                        PrefsHelper.getInstance().writeString(N().getString(R.string.vidoe_path), items.get(toItemPosition(r())).getPath(), A());
                        Intent intent = new Intent(A(), Videos_Detials.class);

                        intent.putExtra(N().getString(R.string.intent_path), items.get(toItemPosition(r())).getPath());
                        intent.putExtra(N().getString(R.string.frag_position), 1);
                        intent.putExtra("hide", "hide_delete");
                        intent.putExtra(N().getString(R.string.hide_download_btn), false);
                        intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                        E1(intent);
                    }
                    // The count goes up on every non-selection tap, whether or not an ad was
                    // shown.
                    c++;
                    PrefsHelper.getInstance().writeInt(N().getString(R.string.num_pf_time_ad_will_show_pref), c, context);
                } catch (Exception ignored) {
                }
            }

            @Override
            public boolean onLongClick(View view) {
                try {
                    // This is written before the early return, so it is set on every long press.
                    PrefsHelper.getInstance().writeInt(N().getString(R.string.delete_tabs_position_pref), 1, context);
                    // When selection mode is already on, the method returns false without setting
                    // suppressClick, and the click that follows toggles the item through onClick.
                    if (PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.long_pressd_images_pref), false, context)) {
                        return false;
                    }
                    PrefsHelper.getInstance().writeBoolean(context.getResources().getString(R.string.long_pressd_images_pref), true, context);
                    MainActivity.selectedCount++;
                    items.get(toItemPosition(r())).setSelected(true);

                    Intent intent = new Intent("Msg");
                    c.n.a.a.b(context).d(intent);
                    selectedItems.add(items.get(toItemPosition(r())));
                    outerFragment().dataChanged = true;
                    outerAdapter().i(r());
                    PrefsHelper.getInstance().writeString(N().getString(R.string.delete_diloug_title_pref), N().getString(R.string.delete_images_title), context);
                    PrefsHelper.getInstance().writeString(N().getString(R.string.delete_dialoug_msg_pref), N().getString(R.string.delete_images_msg), context);
                    //Vibrate Phone when status is selected
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        try {
                            vibrator.vibrate(100);
                        } catch (Exception ignored) {
                        }
                    }
                    // This is set last, so an exception earlier in the handler leaves the next
                    // click unsuppressed.
                    suppressClick = true;
                } catch (Exception ignored) {
                }
                // The method always returns false, which is why suppressClick is needed.
                return false;
            }

            final ImageAdapter2 outerAdapter() {
                return ImageAdapter2.this;
            }
        }

        final ImagesFragment2 outerFragment() {
            return ImagesFragment2.this;
        }
    }


    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // views.items is filled off the main thread. Adapters that already hold the list are
            // replaced in onPostExecute.
            loadStatuses();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            imageAdapter = new ImageAdapter2((ArrayList<StatusDetails>) views.items, A(), nativeAdsEnabled);
            views.recyclerView.setAdapter(imageAdapter);
            views.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            views.loaded = true;
            // The count is reset because the reload creates new unselected entries. The "Msg"
            // broadcast tells listeners that it changed.
            MainActivity.selectedCount = 0;
            Intent intent = new Intent("Msg");
            c.n.a.a.b(context).d(intent);
            Handler handler = new Handler();
            // The progress bar and empty view wait 800 ms. The empty check uses the list size at
            // that moment, not the size when loading finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.progressBar.setVisibility(View.GONE);
                    if (views.items.size() > 0) {
                        views.emptyView.setVisibility(View.GONE);
                    } else {
                        views.emptyView.setVisibility(View.VISIBLE);
                    }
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
            // This blocks delete broadcasts until this load posts its result.
            views.loaded = false;
        }
    }

    @Override
    public void t0() {


        super.t0();
    }

    private AppPrefs interstitialAds;
    Boolean adLoaded, suppressClick = false;

    public class FragmentViews {

        public List<StatusDetails> items = new ArrayList<>();

        /**
         * This starts true, so a delete broadcast is handled even before any load has started.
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
