/*
 * Holds shared boxed Boolean constants; defaultOff is the same object as falseValue.
 */
package app.quavato;

public abstract class BooleanDefaults {
    public static final Boolean falseValue = false;

    public static final Boolean defaultOff = falseValue;
}
