// Stand-in for XEditText (com.xw.repo): an EditText with getTextEx/setTextEx and a text-change
// listener property (OnXTextChangeListener) fed by a TextWatcher.
package com.xw.repo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Has no clear button or separator, so getTextEx returns the text exactly as shown. XEditText's
 * getTextEx leaves out its separator characters.
 */
public class XEditText extends AppCompatEditText {

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private OnXTextChangeListener onXTextChangeListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onXTextChangeListener != null) onXTextChangeListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onXTextChangeListener != null) onXTextChangeListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onXTextChangeListener != null) onXTextChangeListener.afterTextChanged(s);
            }
        });
    }

    public String getTextEx() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    public void setTextEx(String text) {
        setText(text);
    }

    public OnXTextChangeListener getOnXTextChangeListener() {
        return onXTextChangeListener;
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        this.onXTextChangeListener = listener;
    }
}
