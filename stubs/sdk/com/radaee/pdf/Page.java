// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls: the annotation type that reader callbacks pass on.
package com.radaee.pdf;

public class Page {
    /** An annotation on a page, as handed to the layout listener when tapped. */
    public class Annotation {
    }
}
