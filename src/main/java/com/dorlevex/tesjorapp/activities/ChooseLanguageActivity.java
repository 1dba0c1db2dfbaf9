/*
 * Lets the user pick a language and returns result code 151 to the caller. A change reapplies the
 * resources and adds the extra "change" set to true, while a plain finish returns 151 with no
 * data.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.views.SelectLanguageView;

public class ChooseLanguageActivity extends BaseActivity implements SelectLanguageView.OnLanguageChange {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        SelectLanguageView selectLanguageView = (SelectLanguageView) findViewById(R.id.select_language_view);
        selectLanguageView.setOnLanguageChange(this);
    }

    @Override
    public void onChange() {
        LanguageHelper.updateResources(this);
        // Both outcomes use code 151, so callers tell them apart only by the "change" extra.
        setResult(151, new Intent().putExtra("change", true));
        finish();
    }

    @Override
    public void onFinish() {
        setResult(151);
        finish();
    }
}
