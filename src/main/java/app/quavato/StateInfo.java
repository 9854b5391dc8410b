/*
 * Contract for objects that expose a value, identifier, state and label as strings.
 */
package app.quavato;

public interface StateInfo {
    String getValue();

    String getIdentifier();

    String getState();

    String getLabel();

}
