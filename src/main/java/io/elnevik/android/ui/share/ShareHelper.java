/*
 * Holds process-wide share state in static fields set by with: one Sharer per Network, the current
 * activity and the login listener. with must run before authorizedIn, logIn, share or
 * onLogInActivityResult, because these look sharers up by network. Each later call to with
 * replaces both sharers with new ones bound to the new activity and listener. Login results reach
 * the sharers only through onLogInActivityResult, which hands them to every sharer. Separately,
 * getSharePostPictureUri renders a post's text into a PNG in the cache and returns a content Uri
 * for it.
 */
package io.elnevik.android.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.annimon.stream.Stream;

import io.elnevik.android.R;
import io.elnevik.android.models.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    private static Map<Network, Sharer> sharers = new HashMap<>();

    private static Activity mActivity;
    private static LogInListener mListener;

    public interface LogInListener {
        void logInResult(Network network, boolean successfully);
    }

    public static void with(Activity activity, LogInListener listener) {
        mActivity = activity;
        mListener = listener;
        initSharers();
    }

    private static void initSharers() {
        // put replaces any earlier entry, so after with the map holds exactly these two sharers.
        sharers.put(Network.FACEBOOK, new FacebookSharer(mActivity, mListener));
        sharers.put(Network.TWITTER, new TwitterSharer(mActivity, mListener));
    }

    public static boolean authorizedIn(Network network) {
        // Throws NullPointerException if with has not run, since the map is then empty.
        return sharers.get(network).isLoggedInWithPostPermission();
    }

    public static void logIn(Network network) {
        sharers.get(network).logIn();
    }

    public static void onLogInActivityResult(int requestCode, int resultCode, Intent data) {
        Stream.of(sharers.values()).forEach(sharer -> sharer.onActivityResult(requestCode, resultCode, data));
    }

    public static void share(Network network, String url) {
        sharers.get(network).share(url);
    }

    public static Uri getSharePostPictureUri(Context ctx, Post post) {
        int start = 0;
        String text = "";
        // With no title, or with an empty body, only the body is drawn and start stays 0, so the
        // heading spans cover nothing. E.g. title "Hi" and body "Body" give "Hi\n\nBody" with
        // start 4.
        if (post.getTitle() == null || post.getText().isEmpty()) {
            text = post.getText();
        } else {
            text = post.getTitle() + "\n\n";
            start = post.getTitle().length() + 2;
            text += post.getText();
        }
        // In every case the text gets a footer: the owner's name as a hashtag, then a fixed site
        // line.
        text += "\n\n#" + post.getOwnerUsername() + "\n" + "postcard.example";

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The heading, including its two line breaks, is drawn bold at 1.43 times the base size.
        spannableString.setSpan(new RelativeSizeSpan(1.43f),
                0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL),
                start, start + post.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL),
                start + post.getText().length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.font_opensans_regular)));
        paint.setColor(ctx.getResources().getColor(R.color.colorText));
        paint.setTextSize(56);

        // Text wraps at 1200 px with 56 px type, and the layout height grows with the text.
        StaticLayout sl = new StaticLayout(spannableString, paint, 1200, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);

        // Adds 128 px margins on every side. The content area is at least 1200 px tall, so short
        // posts still yield a 1456 x 1456 square.
        Bitmap bitmap = Bitmap.createBitmap(
                1200 + 128 + 128,
                Math.max(sl.getHeight(), 1200) + 128 + 128,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(128, 128);
        // drawColor fills the whole bitmap regardless of the translation, so the background also
        // covers the margins.
        canvas.drawColor(ctx.getResources().getColor(R.color.colorWindowBackground));
        sl.draw(canvas);

        // Save the image to a file
        try {
            File imagesDir = new File(ctx.getCacheDir(), "images");

            imagesDir.mkdirs();
            // Every call overwrites the same cache file, so only the latest picture is kept.
            FileOutputStream stream = new FileOutputStream(imagesDir + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            // A failed write is only logged, and the Uri below is still returned.
            e.printStackTrace();
        }

        File imagesDir = new File(ctx.getCacheDir(), "images");

        File imageFile = new File(imagesDir, "image.png");

        // The authority must match a declared FileProvider, or getUriForFile throws.
        return FileProvider.getUriForFile(ctx,
                "io.elnevik.android.fileprovider",
                imageFile);
    }
}
