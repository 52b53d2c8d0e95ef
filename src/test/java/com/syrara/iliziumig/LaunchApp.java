/*
 * Starts the activity the manifest registers for MAIN and LAUNCHER in this package and lets it run
 * through settle(2000). It then prints the text of every visible, non-empty TextView in the window
 * and saves the window as a PNG. NATIVE graphics mode and the fixed screen qualifiers make the
 * picture real pixels at a known size.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the manifest's launcher activity against the stand-ins in stubs/,
 * prints the texts it shows and saves target/screens/launch.png. Not one of the tests (surefire's
 * default includes skip the name); run it with
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends StubServerTest {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when no activity matches, which the assertion turns into a
        // readable failure.
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", ri);
        System.out.println("launcher activity: " + ri.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
        // The same launcher intent is passed in, and setup drives the activity through create,
        // start and resume.
        Activity a = Robolectric.buildActivity(cls, main).setup().get();
        settle(2000);
        View decor = a.getWindow().getDecorView();
        dump(decor);
        save(decor, "launch");
    }

    private static void dump(View v) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops there.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }

    static void save(View view, String name) throws Exception {
        // createBitmap throws on a zero width or height, as a view that was never laid out has, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; that is fine here, and a real
        // failure shows up when the stream opens.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
