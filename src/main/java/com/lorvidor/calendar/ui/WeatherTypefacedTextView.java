/*
 * A TextView whose font is loaded from the asset path given in its typefaceAsset XML attribute.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidor.calendar.R;

public class WeatherTypefacedTextView extends TextView {
public WeatherTypefacedTextView(Context context, AttributeSet attrs) {
this(context, attrs, 0);
}

public WeatherTypefacedTextView(Context context, AttributeSet attrs,
int defStyle) {
super(context, attrs, defStyle);
// In the layout editor preview, font loading is skipped and the default typeface is kept.
if (isInEditMode()) {
return;
}
TypedArray a = context.obtainStyledAttributes(attrs,
R.styleable.WeatherTypefacedTextView, defStyle, 0);
// asset path of the font file
String typefaceString = a.getString(R.styleable.WeatherTypefacedTextView_typefaceAsset);
// If the attribute is missing or empty, the default typeface stays.
if (!TextUtils.isEmpty(typefaceString)) {
Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
typefaceString);
if (typeface != null) {
setTypeface(typeface);
}
}
// The TypedArray is recycled on every path that gets past the edit-mode check.
a.recycle();
}
}
