/* Small working replacement for the date picker library's size helper (the code names it c.a.a.c.a). */
package c.a.a.c;

import android.content.Context;

public class a {
    /** Density-independent pixels to pixels. */
    public static int c(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
