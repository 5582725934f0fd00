package ar.com.syvalix.currencyprices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start (README): launches the app against the rates stand-in, prints the screen and saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestSupport {

    @Test
    public void start() throws Exception {
        // A launcher intent, like the one the home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, CurrencyPricesActivity.class);
        CurrencyPricesActivity activity = Robolectric.buildActivity(CurrencyPricesActivity.class, launcher).setup().get();
        // The update time is set only after a successful download, so this waits for either
        // outcome.
        waitFor(() -> ((TextView) activity.findViewById(R.id.textViewUpdateTime)).length() > 0
                || activity.findViewById(R.id.textError).getVisibility() == View.VISIBLE);
        System.out.println(((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItem() + " -> "
                + ((Spinner) activity.findViewById(R.id.spinner2)).getSelectedItem());
        // Prints only visible views. The error view stays GONE after success.
        for (int id : new int[]{R.id.textViewPrice, R.id.textViewUpdateTime, R.id.textError}) {
            TextView text = activity.findViewById(id);
            if (text.getVisibility() == View.VISIBLE) System.out.println(text.getText());
        }
        View screen = activity.getWindow().getDecorView();
        // Width and height come from the layout done by setup(). NATIVE graphics mode gives real
        // pixels. The target directory must exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
