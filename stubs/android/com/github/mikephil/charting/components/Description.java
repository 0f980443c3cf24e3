// Stand-in for MPAndroidChart's Description (the library is not served here): the chart's caption,
// kept only as an on/off setting.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
