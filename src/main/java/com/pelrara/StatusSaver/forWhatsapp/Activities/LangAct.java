/*
 * Lets the user pick the app's language from a list of thirteen flagged entries, then applies that
 * locale, saves a language key, shows a toast and opens MainActivity_Drawer. onCreate starts a
 * shimmer placeholder and calls setupAds, which hides the placeholder at once if the ad-free
 * preference is set or otherwise loads an adaptive banner. It then builds the list and restores
 * the last chosen position and name from two separate preference keys. A tap on a row updates both
 * keys and the selection marks. The proceed button and the Back key both go through onBackPressed,
 * which maps the saved display name to a locale code.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.adapter.ItemAdapter;
import com.pelrara.StatusSaver.forWhatsapp.model.Language;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LangAct extends AppCompatActivity {
    Button proceedButton;
    /**
     * Display name of the chosen row, such as "French"; onBackPressed compares it by name, so it
     * must match a name built in onCreate.
     */
    String selectedLanguage;
    /**
     * Saved list position, used once in onCreate to mark the restored row; it must fall within
     * 0..12 to index the list.
     */
    Integer selectedIndex;
    private FrameLayout adContainer;
    private AdView adView;
    private ShimmerFrameLayout adLoader;

    /**
     * Returns an anchored adaptive banner size for the current orientation, sized to the full
     * display width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units and truncates: 1080 px at density 3.0 gives
        // 360, and 720 px at density 2.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Puts a banner into the ad container unless the ad-free preference is true, and hides the
     * shimmer placeholder once the ad loads or fails.
     */
    private void setupAds() {
        boolean freePrefsValue = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref),
                false, getApplicationContext());
        // Ad-free path: the shimmer started in onCreate is hidden and stopped here, and no AdView
        // is created.
        if (freePrefsValue) {
            adLoader.setVisibility(View.GONE);
            adLoader.stopShimmer();
            return;
        }

        // The completion callback is empty, so the banner request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adContainer = this.findViewById(R.id.ad_view_container);

        // Step 1 - Create an AdView and set the ad unit ID.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.bannerAd));

        // The AdView is added to the container before it has a size; its size is set after the
        // request is built.
        adContainer.addView(adView);

        // Step 2 - Determine the screen width to use the ideal ad size.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();

        // Step 3 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Step 4 - Start loading the ad in the background.
        adView.loadAd(adRequest);
        // Both outcomes hide and stop the placeholder, so the shimmer never stays visible after
        // the ad loads or fails to load.
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdFailedToLoad(LoadAdError adError) {
                                     super.onAdFailedToLoad(adError);
                                     adLoader.stopShimmer();
                                     adLoader.setVisibility(View.GONE);
                                 }

                                 @Override
                                 public void onAdLoaded() {
                                     super.onAdLoaded();
                                     adLoader.setVisibility(View.GONE);
                                     adLoader.stopShimmer();
                                 }
                             }
        );

    }

    /**
     * finish() removes this screen from the back stack, so Back from the main screen does not
     * return to the language list.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity_Drawer.class));
        finish();
    }

    /**
     * Builds a Locale from a two-letter code and writes it into this activity's Resources
     * configuration, so strings loaded after the call use that language.
     */
    public void setLocale(String value) {
        Locale locale = new Locale(value);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);
    }

    // Applies and stores the chosen language, then opens the main screen.
    @Override
    public void onBackPressed() {

        // Matches are case-insensitive against the names built in onCreate. Each branch pairs a
        // locale code with a lowercase key stored under the selectLang key, which is separate from
        // the Selected_Lang_pref key written on tap. For example, "Portuguese" sets locale "pt"
        // and stores "portugise". The call to super is never made, so Back never just closes this
        // screen.
        if (selectedLanguage.equalsIgnoreCase("English")) {
            setLocale("en");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "english", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("French")) {
            setLocale("fr");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "french", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Spanish")) {
            setLocale("es");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "spanish", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Hindi")) {
            setLocale("hi");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "hindi", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Arabic")) {
            setLocale("ar");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "arabic", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Portuguese")) {
            // The stored key "portugise" differs from the display name; readers of the selectLang
            // key must compare against this exact string.
            setLocale("pt");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "portugise", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Russian")) {
            setLocale("ru");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "russian", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Turkish")) {
            setLocale("tr");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "turkish", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Persian")) {
            setLocale("fa");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "persian", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Vietnamese")) {
            setLocale("vi");
            // The stored key here is "vietenimise", kept exactly as written, because other code
            // that reads the selectLang key compares against these strings.
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "vietenimise", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Italian")) {
            setLocale("it");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "italian", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Azerbaijani")) {
            setLocale("az");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "azarbijani", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else if (selectedLanguage.equalsIgnoreCase("Chinese")) {
            setLocale("zh");
            PrefsHelper.getInstance().writeString(getApplicationContext().getResources().getString(R.string.selectLang), "chinese", getApplicationContext());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lang_sel_toast),Toast.LENGTH_LONG).show();
            openMainActivity();

        } else {
            openMainActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal must come before setContentView; Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_lang);
        proceedButton = findViewById(R.id.proceed);
        adLoader=findViewById(R.id.ad_loader);
        // The shimmer is started before setupAds so that the ad-free early return in setupAds can
        // stop it.
        adLoader.startShimmer();
        setupAds();
        ListView listView = findViewById(R.id.listview);
        // The saved position indexes into this exact order: English is 0, Arabic 1 and so on up to
        // Vietnamese 12. Reordering or inserting entries changes which language a stored index
        // refers to.
        final List<Language> languages = new ArrayList<>();
        languages.add(new Language(false, "English", R.mipmap.english));
        languages.add(new Language(false, "Arabic", R.mipmap.arabic));
        languages.add(new Language(false, "Azerbaijani", R.mipmap.azerbaijani));
        languages.add(new Language(false, "Chinese", R.mipmap.chinese));
        languages.add(new Language(false, "French", R.mipmap.french));
        languages.add(new Language(false, "Hindi", R.mipmap.hindi));
        languages.add(new Language(false, "Italian", R.mipmap.italian));
        languages.add(new Language(false, "Persian", R.mipmap.persian));
        languages.add(new Language(false, "Portuguese", R.mipmap.portuguese));
        languages.add(new Language(false, "Russian", R.mipmap.russian));
        languages.add(new Language(false, "Spanish", R.mipmap.spanish));
        languages.add(new Language(false, "Turkish", R.mipmap.turkish));
        languages.add(new Language(false, "Vietnamese", R.mipmap.vietnamese));
        final ItemAdapter adapter = new ItemAdapter(this, languages);
        listView.setAdapter(adapter);
        // With no saved value the index defaults to 0, which is English and agrees with the
        // "English" default name read below.
        selectedIndex = PrefsHelper.getInstance().readInt(getResources().getString(R.string.preSelectedIndex_pref),0,
                getApplicationContext());
        Language language = languages.get(selectedIndex);
        language.setSelected(true);
        // The Language object is modified in place; set() puts the same object back at the same
        // slot before the adapter is refreshed.
        languages.set(selectedIndex, language);
        adapter.updateItems(languages);
        // The name is read from its own key, not derived from the index; both stay in step because
        // the tap handler writes them together.
        selectedLanguage = PrefsHelper.getInstance().readString(getResources().getString(R.string.Selected_Lang_pref), "English",
                getApplicationContext());


        // Tap handling clears every row's flag, marks the tapped row and saves both its position
        // and its name. For example, tapping position 4 saves index 4 and the name "French".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int p = 0; p < languages.size(); p++) {
                    Language language = languages.get(p);
                    language.setSelected(false);
                }
                Language language = languages.get(position);
                language.setSelected(true);
                selectedLanguage = language.getName();
                PrefsHelper.getInstance().writeInt(getResources().getString(R.string.preSelectedIndex_pref), position,
                        getApplicationContext());
                PrefsHelper.getInstance().writeString(getResources().getString(R.string.Selected_Lang_pref),
                        language.getName(),
                        getApplicationContext());
                // The Language objects were changed in place, so the adapter must be told to
                // redraw the selection marks.
                adapter.notifyDataSetChanged();
            }
        });

        // Proceed reuses the Back handling, so both ways out apply the language the same way.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
