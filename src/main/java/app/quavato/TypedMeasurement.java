/*
 * A Measurement that also exposes its streams Config through getConfig.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.Measurement;
import streams.Config;

public interface TypedMeasurement extends Measurement {
    Config getConfig();
}
