/*
 * A language picker overlay with two flag images. Tapping either flag records through the app's
 * SharedPreferences helper that a language was chosen, hides this view and calls the
 * OnLanguageChange listener. Only the Khmer flag also stores a LanguageModel through
 * LanguageHelper, and it reports onChange while the English flag reports onFinish. Both handlers
 * call the listener without a null check, so setOnLanguageChange must run before the user can tap.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.SharedPreferences;

public class SelectLanguageView extends FrameLayout {
    ImageView en;
    ImageView kh;
    private OnLanguageChange onLanguageChange;

    public void setOnLanguageChange(OnLanguageChange onLanguageChange) {
        this.onLanguageChange = onLanguageChange;
    }

    public SelectLanguageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SelectLanguageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectLanguageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.select_language_view, this, true);
        kh = (ImageView) findViewById(R.id.flag_kh);
        kh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.getConstant(getContext()).setSelectedLanguage(true);
                LanguageModel languageModel = new LanguageModel();
                languageModel.setId(1);
                languageModel.setLanguageCode("KH");
                languageModel.setLanguageName("Khmer");
                LanguageHelper.with(getContext())
                        .setSelectedLanguage(languageModel);
                setVisibility(GONE);
                // onChange fires after the language is stored and the view hidden, so the listener
                // already sees the new selection.
                onLanguageChange.onChange();
            }
        });
        en = (ImageView) findViewById(R.id.flag_en);
        en.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The English choice stores no LanguageModel here; it only marks the choice as
                // made, leaving whatever language LanguageHelper already holds.
                SharedPreferences.getConstant(getContext()).setSelectedLanguage(true);
                setVisibility(GONE);
                onLanguageChange.onFinish();
            }
        });
    }

    /**
     * Callbacks for the two flags: onChange after Khmer is selected, onFinish after English.
     */
    public interface OnLanguageChange {
        void onChange();
        void onFinish();
    }
}
