/*
 * Shows a question's explanation as HTML, a coloured line with how many times the question was
 * done and answered wrongly, and a star rating. Callers set contentHtml, totalCount, wrongCount
 * and rating after constructing and before the first show, because onCreate reads them once.
 * BaseDialog's constructor has already inflated the layout, so the views can be found here.
 * getFocusOptions returns null, so the shared focus callback hides the border on every focus move.
 */
package app.exam.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.widget.AutoLineSpacingTextView;

import app.text.spans.HtmlImageGetter;
import app.text.HtmlTagHandler;
import app.util.AppUtils;
import common.strings.StrUtil;

public class AnalysisDialog extends BaseDialog {
    public AutoLineSpacingTextView contentView;
    public TextView errorView;
    public RatingBar ratingBar;
    public int rating = 0;
    public String contentHtml = "";
    public int totalCount = 0;
    public int wrongCount = 0;
    public Context context2;

    public AnalysisDialog(@NonNull Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = findViewById(R.id.tv_content);
        this.errorView = findViewById(R.id.tv_right_error);
        this.ratingBar = findViewById(R.id.rating_bar);
        this.contentView.setTextSize(17);
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Spanned spanned;
        // Empty HTML gives an empty text without parsing. Otherwise images go through
        // HtmlImageGetter and custom tags through HtmlTagHandler, which takes the view's text
        // colours.
        if (!AppUtils.isEmpty(this.contentHtml)) {
            HtmlTagHandler tagHandler;
            if (this.contentView != null) {
                tagHandler = new HtmlTagHandler(this.context2, this.contentView.getTextColors());
            } else {
                tagHandler = new HtmlTagHandler(this.context2);
            }
            // The flags overload exists only on API 24 and later.
            spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(this.contentHtml, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(this.context2, 0, false), tagHandler)
                    : Html.fromHtml(this.contentHtml, new HtmlImageGetter(this.context2, 0, false), tagHandler);
        } else {
            spanned = new SpannableString("");
        }
        this.contentView.setText(spanned);
        String text = StrUtil.concat(new StringBuilder().append("我做过 ").append(this.totalCount).append(" 次，做错 "), this.wrongCount, " 次。");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The prefix before the total holds no digits, so the first occurrence of the total is at
        // index 4. With counts 12 and 3, blue covers 4 to 6.
        int start = text.indexOf(StrUtil.newBuilder("").append(this.totalCount).toString());
        int end = String.valueOf(this.totalCount).length() + start;
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#007aff")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The wrong count is taken from its last occurrence, and only closing text without digits
        // follows it. With 12 and 3, red covers 12 to 13. Equal counts such as 3 and 3 still give
        // two separate spans.
        int ss = text.lastIndexOf("" + this.wrongCount);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e4484a")), ss, String.valueOf(this.wrongCount).length() + ss, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.errorView.setText(spannableStringBuilder);
        this.ratingBar.setRating(this.rating);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exam_analysis;
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusedId) {
        return null;
    }
}
