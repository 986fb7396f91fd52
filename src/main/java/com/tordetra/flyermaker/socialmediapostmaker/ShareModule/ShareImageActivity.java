/*
 * Shows a finished image passed in under the launching intent's "uri" extra and offers ways to
 * send it on: per-app share intents, a general chooser, printing, a rating prompt and store links.
 * onCreate sets up the interstitial and banner helpers, then preferences, fonts, view wiring and
 * the image, in that order. It asks for a rating while the stored rated flag is still 0. Most
 * share buttons route through onClick to a method that first checks the target package has a
 * launch intent, then sends an ACTION_SEND carrying imageUri. The image-sharing methods do nothing
 * when imageUri is null.
 */
package com.tordetra.flyermaker.socialmediapostmaker.ShareModule;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.NewHomeActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.BannerAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PrintDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener, RatingDialogListener {
    public Typeface semiBoldTypeface;
    public Typeface mediumTypeface;
    private RelativeLayout backButton;
    private RelativeLayout homeButton;
    private TextView toolbarTitle;
    private ImageView shareMoreButton;
    private ImageView moreAppButton;
    private ImageView facebookButton;
    private ImageView googlePlusButton;
    private ImageView hikeButton;
    private ImageView instagramButton;
    private ImageView shareMoreImageButton;
    private ImageView twitterButton;
    private ImageView whatsappButton;
    private ImageView messengerButton;
    private ImageView imageView;
    /**
     * Set from the "uri" extra in loadImage; it stays null when the intent had no extras, and the
     * share methods then skip sending.
     */
    private Uri imageUri = null;
    private PreferenceClass preferences;
    /**
     * Created in onCreate with customAdLayout. onBackPressed checks that layout's visibility to
     * decide whether back closes the ad instead of the screen.
     */
    public InterstitialAdHelper customAdManager;
    FrameLayout customAdLayout;
    private RelativeLayout removeWatermarkButton;
    ViewGroup mainLayout;
    private TextView removeWatermarkText;
    private RelativeLayout printButton;

    /**
     * Cancelling records nothing, so the rated flag stays 0.
     */
    @Override
    public void onNegativeButtonClicked() {


    }

    /**
     * Choosing Later also leaves the rated flag at 0.
     */
    @Override
    public void onNeutralButtonClicked() {

    }

    /**
     * Must run after setContentView, since every field here is looked up in that layout. Each
     * button is routed to onClick, which switches on the view id.
     */
    private void initViews() {
        removeWatermarkText = findViewById(R.id.txt_remove);
        removeWatermarkButton = findViewById(R.id.btn_remowatermark);
        backButton = findViewById(R.id.btn_back);
        homeButton = findViewById(R.id.btn_home);
        printButton = findViewById(R.id.btn_print);
        toolbarTitle = findViewById(R.id.txt_toolbar);
        shareMoreButton = findViewById(R.id.btnShareMore);
        moreAppButton = findViewById(R.id.btnMoreApp);
        facebookButton = findViewById(R.id.btnShareFacebook);
        instagramButton = findViewById(R.id.btnShareIntagram);
        whatsappButton = findViewById(R.id.btnShareWhatsapp);
        googlePlusButton = findViewById(R.id.btnShareGooglePlus);
        messengerButton = findViewById(R.id.btnSharewMessanger);
        twitterButton = findViewById(R.id.btnShareTwitter);
        hikeButton = findViewById(R.id.btnShareHike);
        shareMoreImageButton = findViewById(R.id.btnShareMoreImage);


        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        shareMoreImageButton.setOnClickListener(this);
        removeWatermarkButton.setOnClickListener(this);


        removeWatermarkText.setTypeface(getSemiBoldTypeface());
        toolbarTitle.setTypeface(getSemiBoldTypeface());

        // The print button is shown only on API 19 and up, matching the version check in the print
        // branch of onClick.
        printButton.setVisibility(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);


    }

    /**
     * Tries the market: scheme first, which opens a store app if one handles it. If no activity
     * resolves, it falls back to the web listing URL. The rated flag is then stored as 1 after
     * either branch.
     */
    private void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            "market://details?id=" + getApplicationContext().getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName()));
            startActivity(rateIntent);
        }
        preferences.putInt(AllConstants.isRated, 1);
    }

    /**
     * Checks that the package has a launch intent. It then looks among the activities that accept
     * an image ACTION_SEND for the first one whose class name contains "twitter", and targets it
     * explicitly. If none matches, nothing is started and no message is shown.
     */
    private void shareToTwitter(Uri imageUri) {
        try {

            if (getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage("com.twitter.android") != null) {
                if (imageUri != null) {
                    try {

                        try {
                            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                            tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            tweetIntent.setType("image/*");

                            // MATCH_DEFAULT_ONLY limits the list to activities that accept the
                            // intent with the default category, which are the ones startActivity
                            // could launch.
                            PackageManager packManager = getPackageManager();
                            List<ResolveInfo> resolvedInfoList =
                                    packManager.queryIntentActivities(tweetIntent,
                                            PackageManager.MATCH_DEFAULT_ONLY);

                            boolean resolved = false;
                            for (ResolveInfo resolveInfo : resolvedInfoList) {
                                if (resolveInfo.activityInfo.name.contains("twitter")) {
                                    tweetIntent.setClassName(
                                            resolveInfo.activityInfo.packageName,
                                            resolveInfo.activityInfo.name);
                                    resolved = true;
                                    break;
                                }
                            }
                            if (resolved) {
                                startActivity(tweetIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(this, "Twitter not installed",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(),
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPositiveButtonClicked(int rating, String comments) {
        // Only a 4- or 5-star rating sends the user to the store. Any submitted rating, low or
        // high, marks the app as rated so the dialog is not shown again.
        if (rating > 3) {
            rateApp();
        }
        preferences.putInt(AllConstants.isRated, 1);
    }

    /**
     * Reads the Uri under the "uri" key of the launching intent's extras and has Glide decode it
     * as a bitmap into the image view. With no extras, imageUri remains null.
     */
    public void loadImage() {
        imageView = findViewById(R.id.image);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUri = bundle.getParcelable("uri");
            Glide.with(this).asBitmap().load(imageUri).into(imageView);
        }

        // A true "removeWatermark" preference hides the button; nothing in this method makes it
        // visible.
        if (preferences.getBoolean("removeWatermark", false)) {
            removeWatermarkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. If no activity handles it, it instead opens a store search
     * by publisher, built from the app_name string.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(
                    "https://play.google.com/store/search?q=pub:" + getResources().getString(
                            R.string.app_name))));
        }
    }

    /**
     * Builds a rating dialog with five labels for one to five stars, starting at two stars, with
     * comment input disabled. Back presses and outside taps cannot dismiss it, so the user must
     * press Submit, Cancel or Later. These reach onPositiveButtonClicked, onNegativeButtonClicked
     * or onNeutralButtonClicked.
     */
    public void showRatingDialog() {
        new AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNeutralButtonText("Later")
                .setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                .setDefaultRating(2)
                .setTitle("Rate this application")
                .setDescription("Please select some stars and give your feedback")
                .setCommentInputEnabled(false)
                .setStarColor(R.color.yellow)
                .setNoteDescriptionTextColor(R.color.text_color)
                .setTitleTextColor(R.color.text_color)
                .setDescriptionTextColor(R.color.text_color)
                .setHint("Please write your comment here ...")
                .setHintTextColor(R.color.hintTextColor)
                .setWindowAnimation(R.style.MyDialogFadeAnimation)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create(this)
                .show();
    }

    /**
     * Builds an image/jpeg stream share with ShareCompat, restricts it to the checked package and
     * starts it for a result with request code 0.
     */
    public void shareToGooglePlus(Uri imageUri) {
        if (getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.google.android.apps.plus") != null) {
            if (imageUri != null) {
                try {
                    // Launch sharing dialog for image
                    Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                            .setType("image/jpeg")
                            .setStream(imageUri)
                            .getIntent();
                    startActivityForResult(shareIntent.setPackage("com.google.android.apps.plus"),
                            0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "Google Plus not installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the request-code-0 result from shareToGooglePlus but does nothing beyond passing it
     * to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the custom ad frame is visible, back hides it and calls proceedToIntent instead of
     * leaving. Otherwise the normal back handling runs and finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (customAdManager != null && customAdLayout != null &&
                customAdLayout.getVisibility() == View.VISIBLE) {
            customAdLayout.setVisibility(View.GONE);
            customAdManager.proceedToIntent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case returns after its action; ids with no case do nothing.
        switch (view.getId()) {
            case R.id.btnMoreApp:
                // Opens this app's own store listing, using openUrl's search fallback if nothing
                // handles the link.
                openUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
                return;
            case R.id.btnShareFacebook:
                shareToFacebook(imageUri);
                return;
            case R.id.btnShareGooglePlus:
                shareToGooglePlus(imageUri);
                return;
            case R.id.btnShareHike:
                shareToHike(imageUri);
                return;
            case R.id.btnShareIntagram:
                shareToInstagram(imageUri);
                return;
            case R.id.btnShareMore:
                shareAppWithText();
                return;
            case R.id.btnShareMoreImage:
                shareWithChooser(imageUri);
                return;
            case R.id.btnShareTwitter:
                shareToTwitter(imageUri);
                return;
            case R.id.btnShareWhatsapp:
                shareToWhatsapp(imageUri);
                return;
            case R.id.btnSharewMessanger:
                shareToMessenger(imageUri);
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_home:
                // SINGLE_TOP with CLEAR_TOP returns to an existing home instance in this task and
                // drops the screens above it, instead of stacking a new one.
                Intent homeIntent = new Intent(this, NewHomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                return;
            case R.id.btn_print:
                try {
                    // Decodes the full image from the content Uri. A null bitmap or an API level
                    // below 19 ends the branch without printing. Any failure, such as a null
                    // imageUri or an unreadable stream, is caught and only logged.
                    Bitmap bitmap = BitmapFactory
                            .decodeStream(getContentResolver().openInputStream(this.imageUri));
                    if (!(bitmap == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
                        // Orientation comes from the bitmap's shape: a width not above the height
                        // counts as portrait. So a 1080×1080 image prints portrait, and a
                        // 1920×1080 one prints landscape.
                        boolean portrait = bitmap.getWidth() <= bitmap.getHeight();
                        // The "print" service name yields the PrintManager. The job wraps the
                        // bitmap in a PrintDocument and asks for color output.
                        PrintManager printManager = (PrintManager) getSystemService("print");
                        printManager.print("Print Document", new PrintDocument(this, "Print Document", 1, bitmap),
                                new PrintAttributes.Builder().setMediaSize(
                                                portrait ? PrintAttributes.MediaSize.UNKNOWN_PORTRAIT :
                                                        PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE)
                                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                                        .build());
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        mainLayout = findViewById(R.id.main);
        customAdLayout = findViewById(R.id.frameLayoutCustomAd);
        // The ad helper is tied to the overlay frame that onBackPressed later checks.
        // setReturnResult(false) is applied before loadInterstitial starts.
        customAdManager = new InterstitialAdHelper(this, customAdLayout);
        customAdManager.setReturnResult(false);
        customAdManager.loadInterstitial();
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, findViewById(R.id.rl_ad), findViewById(R.id.rl_layout));
        bannerAdHelper.loadBanner();

        // Must exist before loadImage and the isRated check below, since both read it. The rating
        // callbacks also write through it.
        preferences = new PreferenceClass(this);


        // Fonts are loaded before initViews, because initViews applies the semi-bold one through
        // getSemiBoldTypeface. If they were loaded later, that getter would return null.
        semiBoldTypeface = Typeface.createFromAsset(this.getAssets(), "font/Montserrat-SemiBold.ttf");
        mediumTypeface = Typeface.createFromAsset(this.getAssets(), "font/Montserrat-Medium.ttf");


        initViews();
        // Hidden unconditionally before loadImage, so loadImage's preference check can only keep
        // it hidden.
        removeWatermarkButton.setVisibility(View.GONE);
        loadImage();
        // 0 is the default, so a first visit shows the dialog. So does any visit after the dialog
        // was closed with Cancel or Later.
        if (preferences.getInt(AllConstants.isRated, 0) == 0) {
            showRatingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The Hike and Instagram methods follow the same flow: check the package is installed, then
     * send an image ACTION_SEND pinned to that package. An uninstalled target gets a toast, a null
     * imageUri gets nothing, and a launch failure is only logged.
     */
    public void shareToWhatsapp(Uri imageUri) {
        if (getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.whatsapp") != null) {
            if (imageUri != null) {
                try {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "WhatsApp not installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public Typeface getSemiBoldTypeface() {
        return this.semiBoldTypeface;
    }

    public void shareWithChooser(Uri imageUri) {
        if (imageUri != null) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_DOCUMENT: the target app opens as its own recents entry.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other per-app shares, this one grants read permission on the Uri. It also wraps
     * the package-pinned intent in a chooser, whose candidates are limited to that package's
     * activities.
     */
    public void shareToFacebook(Uri imageUri) {
        Intent fbIntent = new Intent(Intent.ACTION_SEND);
        fbIntent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.facebook.katana") != null) {
            if (imageUri != null) {
                try {
                    fbIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    fbIntent.setType("image/*");
                    fbIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(fbIntent, "Share Gif."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "Facebook not installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToWhatsapp, aimed at a different package.
     */
    public void shareToHike(Uri imageUri) {
        if (getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.bsb.hike") != null) {
            if (imageUri != null) {
                try {
                    Intent hikeIntent = new Intent(Intent.ACTION_SEND);
                    hikeIntent.setType("image/*");
                    hikeIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    hikeIntent.setPackage("com.bsb.hike");
                    startActivity(hikeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "Hike not installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToWhatsapp, aimed at a different package.
     */
    public void shareToInstagram(Uri imageUri) {

        if (getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.instagram.android") != null) {
            if (imageUri != null) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "Instagram not installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Declares the stream as image/gif and opens the package-pinned intent through a chooser in a
     * new document. Only ActivityNotFoundException is caught, and it shows a toast; other
     * exceptions from the launch are not caught here.
     */
    public void shareToMessenger(Uri imageUri) {
        if (getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
            if (imageUri != null) {
                try {
                    Intent messengerIntent = new Intent(Intent.ACTION_SEND);
                    messengerIntent.setType("image/gif");
                    messengerIntent.setPackage("com.facebook.orca");
                    messengerIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    messengerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    this.startActivity(Intent.createChooser(messengerIntent, "Test"));
                }catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(),
                            "You don't seem to have twitter installed on this device",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Facebook Messanger not installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the launcher icon together with the share_text string and this app's store link. The
     * icon is written once as a full-quality PNG in internal files and reused on later calls.
     * FileProvider turns it into a content Uri under the package-name-plus-".provider" authority,
     * which the receiver can read because of the grant flag. Any failure is rethrown as a
     * RuntimeException rather than logged like the other share methods.
     */
    public void shareAppWithText() {
        try {
            File shareFile = new File(getFilesDir() + "/share_icon.png");
            if (!shareFile.exists()) {
                Bitmap img = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                FileOutputStream os = new FileOutputStream(shareFile);
                img.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            }
            Uri inUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", shareFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The wildcard type is used because the send carries both a PNG stream and text.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, inUri);
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                    R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" +
                    getPackageName());
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
