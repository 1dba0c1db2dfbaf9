/*
 * Lets the user search for a country calling code and hands the chosen code back to the screen
 * that started it. onCreate wires the search box, which filters the adapter on each edit, and the
 * list, whose item tap returns a "+"-prefixed code as the result before finishing. It then calls
 * getCountries, which shows a progress bar and requests the country list. On success, getCountries
 * replaces every stored CountriesListRealmObject with the response's "data" array. On failure, it
 * toasts only when the adapter is empty.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.CountriesListRealmObject;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.CountryListWithZipCodeRequest;
import com.dorlevex.tesjorapp.recyclerviews.countrycode.CountryCodeAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCountryCodeActivity extends BaseActivity {

    private ImageView img_cancel;
    private EditText edtext_search;
    /**
     * Shared by the text watcher, the item-click listener and both request callbacks, so it must
     * exist before any of them fire.
     */
    private CountryCodeAdapter adapter;
    private ProgressBar pbar;
    private List<CountriesListRealmObject> cList;

    // Keeps the default (non-transparent) status bar on this screen.
    @Override
    public void statusBarTransparent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_country_code);
        hideSoftKeyboard();

        MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The arrow icon acts as a back button: its click goes through onBackPressed, so it uses
        // the same exit animation.
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
        pbar = (ProgressBar)findViewById(R.id.progress_bar);

        cList = new ArrayList<>();
        img_cancel = (ImageView) findViewById(R.id.search_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which hides this
                // icon again and passes "" to adapter.find.
                edtext_search.getText().clear();
            }
        });

        edtext_search = (EditText) findViewById(R.id.edtext_search);
        edtext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel icon is visible only while there is text to clear.
                if(!(s.toString().isEmpty())){
                    img_cancel.setVisibility(View.VISIBLE);
                }else {
                    img_cancel.setVisibility(View.GONE);
                }
                // The adapter is assigned further down in onCreate. The watcher runs only on later
                // edits, by which time the field is set.
                adapter.find(s.toString());
            }
        });

        RecyclerView recyclerview_searchItem = (RecyclerView) findViewById(R.id.countrycodercl);
        adapter = new CountryCodeAdapter(SearchCountryCodeActivity.this);
        recyclerview_searchItem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview_searchItem.setAdapter(adapter);

        adapter.setOnItemClickListener(new CountryCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                Intent i = new Intent();
                // pos indexes adapter.getList(), the list as currently shown after filtering. A
                // calling code of 44 is returned as "+44" under the key "code".
                i.putExtra("code", "+"+adapter.getList().get(pos).getCallingCodes());

                setResult(RESULT_OK, i);

                finish();
            }
        });

        getCountries();
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the calling screen receives Android's default RESULT_CANCELED.
        // The slide directions mirror startActivityAnimation.
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    private void getCountries(){

        // Stays visible until either the error or the success callback hides it.
        pbar.setVisibility(View.VISIBLE);

        CountryListWithZipCodeRequest request = new CountryListWithZipCodeRequest(SearchCountryCodeActivity.this);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbar.setVisibility(View.GONE);

                // Items already in the adapter suppress the message, so an error shows a toast
                // only when there is nothing to pick from.
                if(adapter.getItemCount() < 1) {
                    Toast.makeText(SearchCountryCodeActivity.this, "Cannot get country", Toast.LENGTH_SHORT).show();
                }

            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pbar.setVisibility(View.GONE);

                try {

                    // Throws JSONException if "data" is missing or not an array, before any
                    // transaction is opened.
                    JSONArray dataArray = response.getJSONArray("data");

                    Realm realm = RealmHelper.getRealm(SearchCountryCodeActivity.this);
                    realm.beginTransaction();

                    // The delete and the insert share one transaction, so the stored list is
                    // replaced in a single commit rather than merged with old rows.
                    realm.where(CountriesListRealmObject.class).findAll().deleteAllFromRealm();

                    realm.createOrUpdateAllFromJson(CountriesListRealmObject.class, dataArray);

                    realm.commitTransaction();
                    // Closed only after the commit, so the transaction is never left open on this
                    // instance.
                    realm.close();

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(adapter.getItemCount() < 1) {
                        Toast.makeText(SearchCountryCodeActivity.this, "Cannot get country", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

}
