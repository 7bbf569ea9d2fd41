/*
 * Boots one launcher activity through the launcher intent the manifest declares, draws its window
 * into a PNG under target/ and prints every visible text in it. open resolves the name against the
 * package's launcher entries before building the activity. save lays out a window that has no size
 * yet before drawing it. texts and find walk the view tree depth-first and also serve the other
 * tests as view helpers.
 */
package com.miui.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: opens a launcher screen of the manifest the way Android does (the manifest's
 * Application, then the launcher intent), saves a picture of the screen under target/ and prints
 * the texts on it. mvn test -Dtest=Start [-Dlauncher=com.miui.backup.ui.TransMainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dlauncher the default is BackupActivity; any other value must be a fully
        // qualified class listed as a launcher entry.
        String name = System.getProperty("launcher", "com.miui.backup.BackupActivity");
        Activity activity = open(name);
        View root = activity.getWindow().getDecorView();
        // Only the simple class name is kept: for com.miui.backup.ui.TransMainActivity, the text
        // after the last dot gives target/start-TransMainActivity.png.
        File png = new File("target", "start-" + name.substring(name.lastIndexOf('.') + 1) + ".png");
        save(root, png);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + name + " -> " + png.getPath());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }

    /** Starts the launcher activity NAME through its launcher intent and returns it, resumed. */
    static Activity open(String name) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Querying the launcher intent limited to this package means a class that exists but is
        // not a launcher entry of the manifest reaches the AssertionError below.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(name)) {
                Intent intent = new Intent(launcher).setClassName(context, name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // asSubclass throws ClassCastException if the manifest entry's class is not an
                // Activity.
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                // setup runs create, start, postCreate, resume and visible, so the returned
                // activity is resumed and its window is attached.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no launcher entry " + name);
    }

    static void save(View root, File png) throws Exception {
        // A window that has not been laid out reports 0 by 0 and is then drawn at 480 by 800. For
        // example, a decor view of width 0 and height 0 gives w = 480 and h = 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        // Only a zero-width window is measured, with EXACTLY specs that force it to exactly w by
        // h. A window that is already laid out keeps its own bounds.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; the result of mkdirs is not checked because the
        // folder may already exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the shown TextViews (buttons included), in view order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped, so a TextView without a label adds no entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A parent's text comes before its children's texts, in child index order, which
                // gives a depth-first pre-order list.
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The TextView under VIEW (itself included) that shows TEXT, or null. */
    static View find(View view, String text) {
        // The whole text must match exactly. Unlike texts, visibility is not checked here, so a
        // hidden TextView can be returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf, so a leaf
        // whose text differs returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            // The first match in depth-first order wins, even when a later view shows the same
            // text.
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
