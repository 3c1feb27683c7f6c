/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (the library decodes only
 * in native code): an ImageView that shows a GIF resource as a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole raw resource and shows it as a GifDrawable only when it starts with "GIF";
 * anything else goes to ImageView.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageResource(int resId) {
        byte[] bytes = null;
        try (InputStream in = getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
        } catch (IOException ignored) {
        }
        if (bytes != null && bytes.length > 13 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            setImageDrawable(new GifDrawable(bytes));
        } else {
            super.setImageResource(resId);
        }
    }
}
