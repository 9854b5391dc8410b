/*
 * Lets an implementation report its Measurement.Type through a single getter.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.Measurement;

public interface TypedMeasurementType {
    Measurement.Type getType();
}
