package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the tags of an analysis that Html does not know itself. Html handles b, br, font and
 * img; here only key marks key words, drawn bold in the default colour of the given colours.
 * Any other unknown tag is ignored and its text kept.
 */
public class HtmlTagHandler implements Html.TagHandler {
    public Context context;
    /**
     * The text view's colours; null leaves the key words bold only.
     */
    public ColorStateList textColors;
    /**
     * Where the open key tag started in the output, -1 when none is open.
     */
    public int keyStart = -1;

    public HtmlTagHandler(Context context) {
        this(context, null);
    }

    public HtmlTagHandler(Context context, ColorStateList textColors) {
        this.context = context;
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"key".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            this.keyStart = output.length();
            return;
        }
        // An empty key tag gets no span: an exclusive span cannot have zero length.
        if (this.keyStart >= 0 && this.keyStart < output.length()) {
            output.setSpan(new StyleSpan(Typeface.BOLD), this.keyStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (this.textColors != null) {
                output.setSpan(new ForegroundColorSpan(this.textColors.getDefaultColor()), this.keyStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        this.keyStart = -1;
    }
}
