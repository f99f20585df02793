package apps.prytex.io.chart_config;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * X-axis formatter of the sensor charts' time scale. The sensor fragments build one but label their
 * axes with IndexAxisValueFormatter, so it keeps the library's default text.
 */
public class XaxisTempTimeScale extends ValueFormatter {
}
