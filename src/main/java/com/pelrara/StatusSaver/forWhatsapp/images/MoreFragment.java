/*
 * Builds the "more" screen, where each row opens a store page, a share chooser, the privacy
 * policy, a feedback email chooser, the language screen or the ad-removal purchase. onCreateView
 * inflates the layout once, picking the RTL variant for Arabic or Persian, and then initViews
 * wires every row to onClick. initViews also creates a BillingManager with this fragment as its
 * listener. Its callbacks update the purchased flag, the cached SkuDetails and the AppPrefs
 * purchase flag, and onClick reads them when the remove-ads row is tapped.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.pelrara.StatusSaver.forWhatsapp.Activities.LangAct;
import com.pelrara.StatusSaver.forWhatsapp.Activities.Privacy_policy;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.billing.BillingManager;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.util.List;
import java.util.Stack;

public class MoreFragment extends Fragment implements View.OnClickListener, BillingManager.BillingListener {

    /**
     * Filled in by initViews from rootView, so they are null until the first onCreateView has run.
     */
    LinearLayout rateUsLayout, moreAppsLayout, shareLayout, privacyPolicyLayout, feedbackLayout, langLayout, removeAdsLayout;
    View rootView;
    Context context;
    String selectedLanguage;
    /**
     * Becomes true only in onAdsRemoved; the remove-ads click reads it to choose which toast to
     * show.
     */
    private boolean purchased = false;
    private BillingManager billingManager;
    /**
     * Stays null until onSkuDetailsLoaded runs; while it is null, tapping the remove-ads row shows
     * a toast instead of starting a purchase.
     */
    private SkuDetails skuDetails;
    AppPrefs interstitialAd;

    private void initViews() {

        // The cast needs the host activity to be an AppCompatActivity, and context must already be
        // set, which onCreateView does before calling this method.
        billingManager = new BillingManager((androidx.appcompat.app.AppCompatActivity) context, this);
        rateUsLayout = rootView.findViewById(R.id.rate_us_layout);
        moreAppsLayout = rootView.findViewById(R.id.more_apps_layout);
        shareLayout = rootView.findViewById(R.id.share_layout);
        privacyPolicyLayout = rootView.findViewById(R.id.privacy_policy_layout);
        feedbackLayout = rootView.findViewById(R.id.feedback_layout);
        langLayout = rootView.findViewById(R.id.lang_layout);
        removeAdsLayout = rootView.findViewById(R.id.remove_ads_layout);

        rateUsLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        langLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
    }

    private void sendFeedbackEmail() {

        String emailAddress = getResources().getString(R.string.account_email_address);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("*/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " FeedBack");
        startActivity(createEmailChooser(emailIntent, "Send via email"));
    }

    /**
     * Finds every activity that handles an empty mailto SENDTO and makes one copy of target pinned
     * to each package. The first copy becomes the chooser's main intent and the rest go in
     * EXTRA_INITIAL_INTENTS. With mail apps A, B and C, the chooser is built on A's copy and lists
     * B and C as extra entries. If no app handles mailto, it falls back to a plain chooser over
     * target.
     */
    public Intent createEmailChooser(Intent target, CharSequence title) {

        final Stack<Intent> intents = new Stack<>();
        Intent templateIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(templateIntent, 0);

        for (ResolveInfo resolveInfo : resInfo) {
            Intent emails = new Intent(target);
            emails.setPackage(resolveInfo.activityInfo.packageName);
            intents.add(emails);
        }

        if (!intents.isEmpty()) {
            // Stack extends Vector, so remove(0) takes the first-added copy from the bottom, and
            // toArray then holds only the remaining copies.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
            return chooserIntent;
        } else {
            return Intent.createChooser(target, title);
        }
    }

    @Override
    public void onAdsRemoved() {

        // Set before the attachment check, so the in-memory flag changes even when the fragment
        // has no activity.
        purchased = true;
        try {
            // getResources and getActivity need an attached fragment, so the preference and view
            // updates run only while it is attached.
            if (getActivity() != null) {
                interstitialAd.setAppPurchased(true);
                PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), true, getActivity());
                // Hides the row at once, so the user cannot start a second purchase from this
                // screen.
                removeAdsLayout.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onAdsShown() {
        try {
            if (getActivity() != null) {
                // Clears the purchase flag; the remove-ads row's visibility is left as it is.
                interstitialAd.setAppPurchased(false);
                PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getActivity());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onSkuDetailsLoaded(SkuDetails skuDetails) {

        // Cached for the remove-ads click, which passes it to launchPurchaseFlow.
        this.skuDetails = skuDetails;
    }

    @Override
    public void onClick(View view) {
        Intent i;
         switch(view.getId())
         {
             case R.id.rate_us_layout:
                 String appPackageName = context.getPackageName().toString();
                 // Tries the market: URI first; if no activity handles it,
                 // ActivityNotFoundException switches to the web listing for the same package.
                 try {
                     i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                     startActivity(i);
                 } catch (ActivityNotFoundException e) {
                     i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                     startActivity(i);
                 }
                 break;
             case R.id.more_apps_layout:
                 try {
                     // The publisher search uses the account_name string resource, and the catch
                     // falls back to the web developer page as the rate row does.
                     i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.account_name)));
                     startActivity(i);
                 } catch (ActivityNotFoundException e) {
                     i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.account_name)));
                     startActivity(i);
                 }
                 break;
             case R.id.share_layout:
                 try {
                     i = new Intent(Intent.ACTION_SEND);
                     i.setType("text/plain");
                     i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " App");
                     String sAux = "\nLet me recommend you this application\n\n";
                     // The listing id is written as a literal here, unlike the rate row, which
                     // uses context.getPackageName().
                     sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.pelrara.StatusSaver.forWhatsapp" + "\n\n";
                     i.putExtra(Intent.EXTRA_TEXT, sAux);
                     startActivity(Intent.createChooser(i, "choose one"));
                 } catch (Exception e) {
                     e.toString();
                 }
                 break;
             case R.id.privacy_policy_layout:
                 i = new Intent(context, Privacy_policy.class);
                 startActivity(i);
                 break;
             case R.id.feedback_layout:
                   sendFeedbackEmail();
                   break;
             case R.id.lang_layout:
                 i = new Intent(context, LangAct.class);
                 startActivity(i);
                 // The host activity is finished after LangAct starts, so pressing back from the
                 // language screen does not return here.
                 getActivity().finish();
                 break;
             case R.id.remove_ads_layout:
                 // When billing is missing or not ready, the tap does nothing at all.
                 if (billingManager != null && billingManager.isReady()) {
                     if (skuDetails != null) {
                         billingManager.launchPurchaseFlow(skuDetails);
                     } else {
                         // Only onAdsRemoved on this fragment instance sets purchased, so a
                         // purchase that was read from preferences alone still leads to the error
                         // toast here.
                         if (purchased) {
                             Toast.makeText(getContext(), getResources().getString(R.string.already_purchase), Toast.LENGTH_LONG).show();
                         } else {
                             Toast.makeText(getContext(), getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                         }
                     }
                 }
                 break;
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initViews, which casts it and uses it for the package manager and
        // intents.
        context = getActivity();
        selectedLanguage = PrefsHelper.getInstance().readString(getResources().getString(R.string.selectLang), "", getContext());
        // rootView is kept across view recreation, so inflating, wiring and creating the
        // BillingManager happen only once per fragment instance.
        if (rootView == null) {

            // A missing language preference matches neither name and gets the LTR layout.
            if (selectedLanguage.equalsIgnoreCase("arabic") || selectedLanguage.equalsIgnoreCase("persian")) {
                rootView = LayoutInflater.from(context).inflate(R.layout.fragment_more_rtl, container, false);
            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.fragment_more, container, false);
            }

            initViews();

            // This local variable shadows the field, so the field keeps its false value; only the
            // row's visibility follows the stored preference.
            boolean purchased = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getContext());
            if (purchased) {
                removeAdsLayout.setVisibility(View.GONE);
            }

            // Assigned after initViews, so the billing callbacks that use interstitialAd rely on
            // it being set by this point.
            interstitialAd = AppPrefs.getInstance(context);
        }
        return rootView;
    }
}
