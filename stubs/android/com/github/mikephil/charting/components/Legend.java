// Stand-in for MPAndroidChart's Legend (the library is not served here): kept only as an on/off
// setting; the stand-in charts draw no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
