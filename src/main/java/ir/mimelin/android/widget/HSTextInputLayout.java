/*
 * Wraps a TextInputLayout around a TextInputEditText that it creates and adds itself. Text, input
 * and listener calls are forwarded to that inner field, so callers rarely touch it directly. The
 * hint colour is kept in a field because setHintTextColor stores it as a resolved colour and
 * applyStyle reuses it for the outline, so setHintTextColor must come before applyStyle. The
 * typeface setter applies to both the field and the layout's own texts.
 */
package ir.mimelin.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's text field: a Material text input with its own edit text. Written in Java so Kotlin
 * callers may use both the setter and the property form of its getter/setter pairs.
 */
public class HSTextInputLayout extends TextInputLayout {
    private final EditText mEditText;
    /**
     * Starts as the edit text's current hint colour, so applyStyle has an outline colour even if
     * setHintTextColor is never called.
     */
    private int hintColor;

    public HSTextInputLayout(Context context) {
        super(context);
        mEditText = new TextInputEditText(getContext());
        // The edit text is added in the constructor, so every forwarding method can rely on it
        // being present.
        addView(mEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        hintColor = mEditText.getCurrentHintTextColor();
    }

    public EditText getMEditText() {
        return mEditText;
    }

    public String getText() {
        // A null Editable gives an empty string, so callers never receive null.
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHintRes(@StringRes int hint) {
        setHint(getContext().getString(hint));
    }

    public void setSingleLine() {
        mEditText.setSingleLine();
    }

    /** The hint (floating title) colour, also used for the box outline by {@link #applyStyle()}. */
    public void setHintTextColor(@ColorRes int color) {
        // Resolved to a colour value here, which overwrites the initial hint colour taken in the
        // constructor.
        hintColor = ContextCompat.getColor(getContext(), color);
        setDefaultHintTextColor(ColorStateList.valueOf(hintColor));
    }

    public void setTextSize(float sp) {
        mEditText.setTextSize(sp);
    }

    public Typeface getTextTypeface() {
        return mEditText.getTypeface();
    }

    /** The face of the typed text and of the hint, helper and error texts. */
    public void setTextTypeface(Typeface typeface) {
        mEditText.setTypeface(typeface);
        setTypeface(typeface);
    }

    public void setTextGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    public void setImeOption(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * Filters live on the inner edit text, so these two methods read and replace its array rather
     * than the layout's.
     */
    public InputFilter[] getFilters() {
        return mEditText.getFilters();
    }

    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public void setKeyListener(KeyListener keyListener) {
        mEditText.setKeyListener(keyListener);
    }

    /**
     * Each call adds another watcher, and none is removed here.
     */
    public void addTextWatcher(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    /** Calls [block] with the whole text after every change. */
    public void onTextChanged(final Function1<? super String, Unit> block) {
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // stay empty. Each call adds a new watcher, so calling this twice runs both blocks on
        // every change.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the full current text. For example, typing 3 after 12 sends "123", not
                // just the inserted character.
                block.invoke(s.toString());
            }
        });
    }

    /**
     * Applies the colours set so far: an outlined box in the hint colour, the typed text in the
     * theme's text colour. Call it after the colour setters.
     */
    public void applyStyle() {
        setBoxBackgroundMode(BOX_BACKGROUND_OUTLINE);
        setBoxStrokeColor(hintColor);
        // Helper text is turned on only if one has already been set, so setHelperText must come
        // before applyStyle.
        setHelperTextEnabled(getHelperText() != null);
    }

    /** Corner radius of the outlined box, in pixels. */
    public void setRadius(int px) {
        // The same radius goes to all four corners.
        setBoxCornerRadii(px, px, px, px);
    }
}
