/*
 * Reads the open windows from WindowManagerGlobal by reflection, drops the hidden ones and those
 * of finishing activities, and sorts them by window type so activities come before their dialogs.
 * describe() idles the main looper, then walks each window's visible tree and writes one line for
 * each view that has an id name or text. png() draws every window into one bitmap sized by the
 * bottom window, dimming what is below each upper window and centring that window over it.
 */
package com.lanterex.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen shows: every window's visible texts and view ids, and a picture of them.
 */
public final class Screen {
    private Screen() {
    }

    /** The root views of the open windows, bottom first. */
    public static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Screen.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        // Drops root views that are not shown, and windows whose activity is finishing, even if
        // they are still registered.
        views.removeIf(v -> !v.isShown() || finishing(windowContext(v)));
        // activities' windows below their dialogs
        views.sort(java.util.Comparator.comparingInt(v -> ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type));
        return views;
    }

    /**
     * Takes the context of the root's window through its mWindow field. A root without that field
     * makes the reflection call throw, and then falls back to the view's own context.
     */
    private static android.content.Context windowContext(View root) {
        try {
            return ReflectionHelpers.<android.view.Window>getField(root, "mWindow").getContext();
        } catch (RuntimeException e) {
            return root.getContext();
        }
    }

    /**
     * Unwraps ContextWrappers until it reaches an Activity. A chain with no activity counts as not
     * finishing.
     */
    private static boolean finishing(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof android.app.Activity) {
                return ((android.app.Activity) context).isFinishing();
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /** Visible texts and ids, one line each, indented by depth. */
    public static String describe() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            out.append("window ").append(root.getClass().getSimpleName()).append('\n');
            describe(root, 1, out);
        }
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Any view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Views with neither an id name nor text are not printed, but their children still are, at
        // depth + 1. So indentation can jump more than one level.
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (!id.isEmpty()) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                // Newlines in a text are escaped, so each view stays on one line.
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /**
     * Ids that the resources cannot name resolve to "", and the view is then treated as having no
     * id.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the windows, each where it stands on the screen, into a PNG file. */
    public static void png(File file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        View bottom = roots.get(0);
        // Math.max(1, ...) keeps the bitmap at least 1x1 when the bottom window has not been laid
        // out, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bottom.getWidth()), Math.max(1, bottom.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // Each upper window first darkens everything drawn so far with translucent black.
            if (root != bottom) {
                canvas.drawColor(0x66000000);
            }
            canvas.save();
            // Upper windows are centred on the bottom one. For example, a 1080-wide bottom window
            // and an 800-wide dialog shift the dialog by (1080 - 800) / 2 = 140, plus its own
            // on-screen x.
            canvas.translate(at[0] + (root == bottom ? 0 : (bottom.getWidth() - root.getWidth()) / 2f),
                    at[1] + (root == bottom ? 0 : (bottom.getHeight() - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restore();
        }
        // Creates the parent directories first. The file must have a parent, or getParentFile()
        // returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
