// Stand-in for the com.owen TvWidget library (not served by any registry here): holds the border's
// animation mode; FocusBorder (the stand-in) moves without animation in every mode.
package com.owen.focus;

public abstract class AbsFocusBorder {
    public enum Mode { TOGETHER, SEQUENTIALLY, NOLL }
}
