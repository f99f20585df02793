/*
 * Turns chart bar values into short labels with one decimal place and a magnitude letter.
 * makePretty checks the largest unit first, so each value is divided by the biggest power of a
 * thousand it reaches and then formatted.
 */
package apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private String[] mSuffix = new String[]{
            "", "k", "m", "b", "t"
    };
    private final int mMaxLength = 5;
    private String mText = "";
    private final DecimalFormat mFormat;

    public MyValueFormatter() {
        // The pattern always prints one decimal digit and groups thousands with commas, so 12
        // prints as "12.0".
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    public void setAppendix(String appendix) {
        this.mText = appendix;
    }

    public void setSuffix(String[] suffix) {
        this.mSuffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return makePretty(value);
    }
    
    private String makePretty(double number) {


        String r;

        // Thresholds go from largest to smallest, so 2500000 gets "m" rather than "k": 2500000 /
        // 1000000 = 2.5, which prints as "2.5m". Values below 1000, negatives included, take the
        // last branch and are not scaled.
        if (number >= 1000000000) {

            number = number / 1000000000;
            r = mFormat.format(number) + "b";

        } else if (number >= 1000000) {

            number = number / 1000000;
            r = mFormat.format(number) + "m";

        } else if (number >= 1000) {

            number = number / 1000;
            r = mFormat.format(number) + "k";

        } else {

            r = mFormat.format(number);
        }

        return r;
    }

}
