/*
 * Shows a form that opens a chat with an entered phone number, or inserts that number as a new
 * contact, plus a strip of up to three promoted apps. A stored preference chooses between WhatsApp
 * and WhatsApp Business for the chat. onCreateView inflates the layout once, keeps it in rootView
 * and wires the form buttons. onViewCreated then configures the ImageLoader singleton and starts
 * LoadAppsTask, which fetches a JSON list on a background thread. onPostExecute stores each slot's
 * id and title before loading its icon, and clicking a slot opens the store page for the id held
 * in the matching field.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.model.StatusRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements View.OnClickListener
{

    /**
     * Each holds the drawable built from one loaded icon and is written only by the image loading
     * callbacks.
     */
    private Drawable icon1Drawable;
    private Drawable icon2Drawable;
    private Drawable icon3Drawable;
    Animation iconAnimation;
    ImageView icon1;
    ImageView icon2;
    ImageView icon3;

    LinearLayout app1Layout;
    LinearLayout app2Layout;
    LinearLayout app3Layout;

    TextView title1;
    TextView title2;
    TextView title3;

    /**
     * Ids and titles for the three slots, set in onPostExecute. onClick reads the ids to build
     * store links, and each title is shown once its icon finishes loading.
     */
    String app1Id;
    private String app1Title;

    String app2Id;
    private String app2Title;

    String app3Id;
    private String app3Title;

    TextView moreFromDevText;
    View rootView;
    Context context;

    /**
     * Pairs the two input fields with the last values read from them. Both click handlers refresh
     * the strings from the fields before using them.
     */
    public class FormData
    {

        EditText numberInput;
        EditText messageInput;

        String phoneNumber;
        String messageText;


    }

    /**
     * Created once, together with rootView, in onCreateView. onStart and the click handlers rely
     * on that call having run first.
     */
    FormData formData;


    /**
     * Must run before LoadAppsTask reaches onPostExecute, because that method fetches icons
     * through ImageLoader.getInstance(). setupViews calls it just before starting the task.
     */
    private void initImageLoader()
    {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(500));
        DisplayImageOptions displayImageOptions = optionsBuilder.build();
        // The disk cache lives in the cache directory that StorageUtils resolves for this context.
        File dir = StorageUtils.getCacheDirectory(context);
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(displayImageOptions);
        configBuilder.memoryCache(new WeakMemoryCache());
        configBuilder.memoryCacheSizePercentage(13);
        configBuilder.diskCache(new UnlimitedDiskCache(dir));
        configBuilder.threadPriority(3);
        configBuilder.threadPoolSize(3);
        configBuilder.diskCacheSize(100 * 1024 * 1024);
        configBuilder.diskCacheExtraOptions(480, 800, null);
        configBuilder.diskCacheFileCount(100);
        configBuilder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        configBuilder.imageDownloader(new BaseImageDownloader(context));
        configBuilder.imageDecoder(new BaseImageDecoder(true));
        configBuilder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        configBuilder.writeDebugLogs();
        ImageLoaderConfiguration configuration = configBuilder.build();
        ImageLoader.getInstance().init(configuration);
    }


    private void setupButtons()
    {
        // Binds the form fields once per inflated layout. The click handlers read them at click
        // time, so text typed after setup is picked up.
        formData.numberInput = (EditText) this.rootView.findViewById(R.id.nmber);
        formData.messageInput = (EditText) this.rootView.findViewById(R.id.text);
        this.rootView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MessageFragment.this.formData.phoneNumber = MessageFragment.this.formData.numberInput.getText().toString();
                MessageFragment.this.formData.messageText = MessageFragment.this.formData.messageInput.getText().toString();
                // An empty number shows the field error and stops before any intent is built. The
                // message text may be empty.
                if (TextUtils.isEmpty(MessageFragment.this.formData.phoneNumber))
                {
                    MessageFragment.this.formData.numberInput.setError(MessageFragment.this.getString(R.string.valid_num_erro));
                    return;
                }

                // Chooses the package from the stored preference, defaulting to false (the
                // "com.whatsapp" package) when the preference was never written.
                boolean whatsAppBusiness=com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,context);
                String whatsAppPckgName=whatsAppBusiness ? "com.whatsapp.w4b" : "com.whatsapp";


                PackageManager packageManager =context.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try
                {
                    // The number is inserted as typed, while the message is URL-encoded as UTF-8.
                    // For example, "hi there" becomes "hi+there".
                    String url = "https://api.whatsapp.com/send?phone="+MessageFragment.this.formData.phoneNumber+"&text="+ URLEncoder.encode(MessageFragment.this.formData.messageText, "UTF-8");
                    i.setPackage(whatsAppPckgName);
                    i.setData(Uri.parse(url));
                    // The chat starts only when the chosen package can handle the link. If it is
                    // not installed, nothing happens and no message is shown. The catch covers
                    // both the encoding call and the activity start.
                    if (i.resolveActivity(packageManager) != null)
                        MessageFragment.this.startActivity(i);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Uses the same empty-number check as the send button but builds no chat link, so it does
        // not depend on which messaging package is installed.
        this.rootView.findViewById(R.id.save_contact).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MessageFragment.this.formData.phoneNumber = MessageFragment.this.formData.numberInput.getText().toString();
                MessageFragment.this.formData.messageText = MessageFragment.this.formData.messageInput.getText().toString();
                if (TextUtils.isEmpty(MessageFragment.this.formData.phoneNumber)) {
                    MessageFragment.this.formData.numberInput.setError(MessageFragment.this.getString(R.string.valid_num_erro));
                    return;
                }
                // Opens the system insert screen for a raw contact, with the number prefilled
                // under the "phone" extra.
                Intent saveContact = new Intent("android.intent.action.INSERT");
                saveContact.setType("vnd.android.cursor.dir/raw_contact");
                saveContact.putExtra("phone", MessageFragment.this.formData.phoneNumber).putExtra("phone_type", 3);
                MessageFragment.this.startActivity(saveContact);
            }
        });
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Runs each time the fragment starts again, so a returning user sees an empty form.
        // formData is already set because onCreateView runs before onStart.
        formData.numberInput.setText("");
        formData.messageInput.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // Stores the host activity as context, which the image loader, the preferences and the
        // package manager calls use later.
        FragmentActivity activity = (FragmentActivity) (this.context = getActivity());
        // The inflated view is cached, so later calls reuse the same view and the listeners wired
        // by setupButtons, and the form is not rebuilt.
        if (rootView == null)
        {
            formData =  new FormData();
            // Inflate the layout for this fragment
            rootView = LayoutInflater.from(activity).inflate(R.layout.activity_send_message, container, false);
            setupButtons();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so each return to the fragment rebinds the slot views and
        // starts a new LoadAppsTask fetch.
        setupViews();
    }


    private void setupViews()
    {
        title1 = (TextView) rootView.findViewById(R.id.title1);
        title2 = (TextView) rootView.findViewById(R.id.title2);
        title3 = (TextView) rootView.findViewById(R.id.title3);

        moreFromDevText = (TextView) rootView.findViewById(R.id.more_from_dev_txtview);

        icon1 = (ImageView) rootView.findViewById(R.id.g1);
        icon2 = (ImageView) rootView.findViewById(R.id.g2);
        icon3 = (ImageView) rootView.findViewById(R.id.g3);


        app1Layout = (LinearLayout) rootView.findViewById(R.id.g1_layout);
        app2Layout = (LinearLayout) rootView.findViewById(R.id.g2_layout);
        app3Layout = (LinearLayout) rootView.findViewById(R.id.g3_layout);

        LinearLayout localAdsLayout = (LinearLayout) rootView.findViewById(R.id.local_ads_layout);




        // All three slots share this fragment's onClick, which tells them apart by view id.
        app1Layout.setOnClickListener(this);
        app2Layout.setOnClickListener(this);
        app3Layout.setOnClickListener(this);


        initImageLoader();
        LoadAppsTask loadAppsTask = new LoadAppsTask(context);
        // THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of waiting in
        // the serial default queue.
        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getResources().getString(R.string.main_grid_images_link));


    }



    /**
     * Downloads the promoted-app list in the background and hands it to onPostExecute on the UI
     * thread, which fills the three slots.
     */
    private class LoadAppsTask extends AsyncTask<String, String, List<StatusRecord>>
    {


        /**
         * Collects the parsed entries. setupViews creates a fresh task for each fetch, so the list
         * always starts empty.
         */
        private final List<StatusRecord> loadedApps = new ArrayList<>();

        public LoadAppsTask(Context context)
        {

        }


        protected List<StatusRecord> doInBackground(String... urls)
        {
            try
            {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getResources().getString(R.string.main_grid_images_link));


                // Sends a POST with no body to the link stored in resources, then reads the whole
                // response on this background thread.
                HttpResponse response = httpClient.execute(httpPost);


                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line = "";

                // readLine drops line breaks, so the body becomes one string. JSON parsing does
                // not need whitespace between tokens, so this is harmless.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                String jsonString = sb.toString();

                // Turns escaped slashes such as "a\/b" into "a/b" before parsing.
                jsonString = jsonString.replace("\\/", "/");


                final JSONObject json = new JSONObject(jsonString);
                // Expects a top-level object whose "application" array holds entries with "url",
                // "image" and "title" strings. A missing key throws JSONException, and the whole
                // fetch then yields null rather than a partial list.
                JSONArray jsonarray = json.getJSONArray("application");

                StringBuffer sb2=new StringBuffer("");
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    StatusRecord app = new StatusRecord();
                    // Maps "url" to the record's uri, which onClick uses as the store id. "image"
                    // goes to its path, the address the icon is loaded from, and "title" goes to
                    // its name.
                    app.setUri(jsonobject.getString("url"));
                    app.setPath(jsonobject.getString("image"));
                    app.setName(jsonobject.getString("title"));
                    sb2.append(app);
                    System.out.println("URLS: " + jsonobject.getString("url")+" Image: "+jsonobject.getString("image"));
                    loadedApps.add(app);
                }

                return loadedApps;
            }
            catch (final MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }catch (JSONException e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any failure, network or parsing, returns null, which onPostExecute treats as nothing
            // to show.
            return null;

        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }


        /**
         * Runs on the UI thread after doInBackground. The slot fields it writes are read by
         * onClick on the same thread.
         */
        @Override
        protected void onPostExecute(List<StatusRecord> apps)
        {
            super.onPostExecute(apps);
            // With null, no slot is filled and the layout keeps its defaults.
            if (apps != null)
            {

                DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                optionsBuilder.resetViewBeforeLoading(true);
                optionsBuilder.resetViewBeforeLoading(false);
                optionsBuilder.delayBeforeLoading(500);
                optionsBuilder.cacheInMemory(true);
                optionsBuilder.cacheOnDisk(true);
                optionsBuilder.considerExifParams(false);
                optionsBuilder.imageScaleType(ImageScaleType.NONE);
                optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
                optionsBuilder.displayer(new SimpleBitmapDisplayer());
                // The Handler is created here on the UI thread, so loader callbacks are delivered
                // there and can update views.
                optionsBuilder.handler(new Handler());
                DisplayImageOptions options = optionsBuilder.build();
                ImageLoader loader = ImageLoader.getInstance();
                ImageSize gridSize=new ImageSize(100,100);


                // Only indices 0, 1 and 2 fill a slot, and later entries have no effect. A list of
                // two entries leaves the third slot untouched.
                for (int i = 0; i < apps.size(); i++)
                {
                    if (i == 0)
                    {
                        StatusRecord currentApp = apps.get(0);
                        // Id and title are stored before the image is requested, so the slot's
                        // click target is set even if its icon never loads.
                        app1Id = currentApp.getUri();
                        app1Title = currentApp.getName();
                        // loadImage fetches without a target view, so this listener assigns the
                        // bitmap to the slot's ImageView itself.
                        loader.loadImage(currentApp.getPath(), gridSize, options, new SimpleImageLoadingListener()
                        {
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                try
                                {
                                    {
                                        // getResources and the view updates can throw if the
                                        // fragment has been detached by the time the image
                                        // arrives. The catch absorbs that case.
                                        icon1Drawable =  new BitmapDrawable(getResources(), loadedImage);
                                        icon1.setImageDrawable(icon1Drawable);
                                        icon1.setVisibility(View.VISIBLE);


                                        title1.setText(app1Title);
                                        // Every completed icon sets the same header text, so the
                                        // header changes as soon as any one slot loads.
                                        moreFromDevText.setText(getString(R.string.try_other_apps));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (i == 1)
                    {
                        StatusRecord currentApp2 = apps.get(1);
                        app2Id = currentApp2.getUri();
                        app2Title = currentApp2.getName();
                        loader.loadImage(currentApp2.getPath(), gridSize, options, new SimpleImageLoadingListener()
                        {
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                try
                                {
                                    {
                                        icon2Drawable =  new BitmapDrawable(getResources(), loadedImage);
                                        icon2.setImageDrawable(icon2Drawable);

                                        title2.setText(app2Title);
                                        moreFromDevText.setText(getString(R.string.try_other_apps));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (i == 2)
                    {
                        StatusRecord currentApp3 = apps.get(2);
                        app3Id = currentApp3.getUri();
                        app3Title = currentApp3.getName();
                        loader.loadImage(currentApp3.getPath(), gridSize, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                try
                                {
                                    {
                                        icon3Drawable =  new BitmapDrawable(getResources(), loadedImage);
                                        icon3.setImageDrawable(icon3Drawable);
                                        icon3.setVisibility(View.VISIBLE);
                                        title3.setText(app3Title);
                                        // Starts iconAnimation on the third icon only when that
                                        // field is non-null.
                                        if (iconAnimation != null) icon3.startAnimation(iconAnimation);
                                        moreFromDevText.setText(getString(R.string.try_other_apps));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        // Each slot first opens its stored id through the market scheme. If no app handles it,
        // ActivityNotFoundException triggers the same id on the store web page. For an id of
        // "com.example.app", both intents end with "details?id=com.example.app".
        switch (v.getId())
        {

            case R.id.g1_layout:


                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app1Id)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app1Id)));
                }
                break;
            case R.id.g2_layout:

                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app2Id)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app2Id)));
                }
                break;
            case R.id.g3_layout:

                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app3Id)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app3Id)));
                }
                break;


        }
    }
}
