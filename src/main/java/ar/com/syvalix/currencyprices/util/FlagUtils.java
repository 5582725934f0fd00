package ar.com.syvalix.currencyprices.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import ar.com.syvalix.currencyprices.Currency;
import ar.com.syvalix.currencyprices.R;

public class FlagUtils {

    /**
     * The drawable "flag_" + code in lower case; the default flag for a null currency or a code
     * without one.
     */
    public static int getImageIdForCurrency(Context context, Currency currency) {
        if (currency == null) return R.drawable.flag_default;
        // getIdentifier returns 0 when no drawable has that name. Code "EUR" looks up flag_eur.
        int id = context.getResources().getIdentifier("flag_" + currency.code.toLowerCase(), "drawable", context.getPackageName());
        return id == 0 ? R.drawable.flag_default : id;
    }

    /**
     * The currency's flag cut to a circle, for views that take only bitmaps, such as RemoteViews.
     */
    public static Bitmap getCircleBitmap(Context context, Currency currency) {
        Bitmap flag = BitmapFactory.decodeResource(context.getResources(), getImageIdForCurrency(context, currency));
        // The square side is the shorter edge, and the circle is cut from the flag's top-left
        // square. A 60x40 flag gives a 40x40 circle.
        int size = Math.min(flag.getWidth(), flag.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(flag, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the circle are never drawn and stay transparent; the widget test checks
        // the corner pixel for this.
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }
}
